/*
 * Builds a dialog from the wait layout alone; callers such as AppActivity make it non-cancelable
 * and show or dismiss it themselves.
 */
package com.ixdebex.music.dialog;

import android.content.Context;

import com.hjq.base.BaseDialog;
import com.ixdebex.music.R;

/** A loading spinner with a short message. */
public final class WaitDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_wait);
        }
    }
}
