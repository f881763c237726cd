/*
 * Overrides setScrimsShown to remember the last state and call the listener only when the shown
 * state actually changes. isScrimsShown returns that remembered value.
 */
package com.ixdebex.music.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/** CollapsingToolbarLayout that reports when its content scrim appears or goes. */
public class XCollapsingToolbarLayout extends CollapsingToolbarLayout {

    private OnScrimsListener listener;
    /**
     * Starts false, so a first call with false notifies nothing and a first call with true
     * notifies.
     */
    private boolean scrimsShown;

    public interface OnScrimsListener {
        void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown);
    }

    public XCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        // The superclass runs first, so the scrim is already updated when the listener is called.
        super.setScrimsShown(shown, animate);
        // Repeated calls with the same value are filtered out here, so the listener sees only
        // changes.
        if (scrimsShown != shown) {
            scrimsShown = shown;
            if (listener != null) listener.onScrimsStateChange(this, shown);
        }
    }

    public boolean isScrimsShown() {
        return scrimsShown;
    }

    public void setOnScrimsListener(OnScrimsListener listener) {
        this.listener = listener;
    }
}
