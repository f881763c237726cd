package com.ixdebex.music.action;

import com.ixdebex.music.R;
import com.ixdebex.music.widget.StatusLayout;

/** Loading / empty states shown over the content by a {@link StatusLayout}. */
public interface StatusAction {

    StatusLayout getStatusLayout();

    /** A loading animation, no hint. */
    default void showLoading() {
        StatusLayout layout = getStatusLayout();
        layout.show();
        layout.setAnimResource(R.raw.status_loading);
        layout.setHint(null);
        layout.setOnRetryListener(null);
    }

    default void showComplete() {
        getStatusLayout().hide();
    }

    /** An empty icon with the "no data" hint. */
    default void showEmpty() {
        StatusLayout layout = getStatusLayout();
        layout.show();
        layout.setIcon(R.drawable.status_empty);
        layout.setHint(layout.getContext().getString(R.string.status_layout_no_data));
        layout.setOnRetryListener(null);
    }
}
