// Stand-in for the unpublished com.hjq.base library (AndroidProject base module): click helpers.
package com.hjq.base.action;

import android.view.View;

import androidx.annotation.IdRes;

/** Registers this object as the click listener of several views. */
public interface ClickAction extends View.OnClickListener {

    <V extends View> V findViewById(@IdRes int id);

    default void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            setOnClickListener(findViewById(id));
        }
    }

    default void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    default void onClick(View view) {}
}
