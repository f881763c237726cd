/*
 * Lays items out vertically and attaches a PagerSnapHelper so that each scroll settles on a single
 * page. It reports to its listener in two cases. The first is after the first layout that has
 * children, via onInitComplete. The second is each time scrolling stops on a page other than
 * mCurrentPosition: it releases the old page and then selects the new one.
 */
package com.ixdebex.music.ui.daily;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list that snaps one full page at a time and reports pages to an {@link OnViewPagerListener}.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mListener;
    /**
     * Makes onInitComplete fire only once, even though layouts complete many times.
     */
    private boolean mInitReported;
    /**
     * -1 means no page yet, so the first selection reports no release.
     */
    private int mCurrentPosition = -1;

    public ViewPagerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mListener = listener;
    }

    /** The page now shown, as last reported to the listener. */
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper needs the RecyclerView, which is only available once the manager is
        // attached.
        mSnapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (!mInitReported && getChildCount() > 0 && mListener != null) {
            mInitReported = true;
            mListener.onInitComplete();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || mListener == null) {
            return;
        }
        View snapView = mSnapHelper.findSnapView(this);
        if (snapView == null) {
            return;
        }
        int position = getPosition(snapView);
        // A scroll that settles back on the same page reports nothing.
        if (position == mCurrentPosition) {
            return;
        }
        if (mCurrentPosition >= 0) {
            // isNext is true when moving down the list, for example from 2 to 3.
            mListener.onPageRelease(position > mCurrentPosition, mCurrentPosition);
        }
        mCurrentPosition = position;
        // isBottom is true only for the last item; with 10 items, that is position 9.
        mListener.onPageSelected(position, position == getItemCount() - 1);
    }
}
