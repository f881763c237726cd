// Stand-in for the unpublished com.hjq.toast (ToastUtils 8.x) library: toast interceptor.
package com.hjq.toast;

import android.widget.Toast;

/** Consulted before each toast; returning true stops the toast from showing. */
public interface IToastInterceptor {

    boolean intercept(Toast toast, CharSequence text);
}
