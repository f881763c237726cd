/*
 * Callbacks for a paged vertical list: setup, page released, page selected.
 */
package com.ixdebex.music.ui.daily;

public interface OnViewPagerListener {
    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}
