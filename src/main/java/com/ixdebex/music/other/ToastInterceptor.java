/*
 * Logs the source location of each toast while logging is enabled in AppConfig. It walks the
 * current stack trace and picks the first frame that has a line number and is outside ToastUtils
 * and ToastAction. It then tags the log "ToastUtils" and writes "(File.java:line) text". intercept
 * returns false on every path.
 */
package com.ixdebex.music.other;

import android.widget.Toast;

import com.hjq.toast.IToastInterceptor;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.action.ToastAction;

import timber.log.Timber;

public final class ToastInterceptor implements IToastInterceptor {

    @Override
    public boolean intercept(Toast toast, CharSequence text) {
        if (!AppConfig.isLogEnable()) {
            return false;
        }

        StackTraceElement[] trace = new Throwable().getStackTrace();
        // Starting at index 2 skips intercept's own frame and its direct caller.
        for (int i = 2; trace.length > 2 && i < trace.length; i++) {
            // 获取线程执行代码的行数
            int lineNumber = trace[i].getLineNumber();
            if (lineNumber <= 0) {
                continue;
            }

            // 获取线程执行代码的类名
            String className = trace[i].getClassName();
            // The prefix match also skips their inner and anonymous classes (for example Name$1),
            // so the logged frame is the app code that asked for the toast.
            if (className.startsWith(ToastUtils.class.getName()) || className.startsWith(ToastAction.class.getName())) {
                continue;
            }

            Timber.tag("ToastUtils");
            Timber.i("(" + trace[i].getFileName() + ":" + lineNumber + ") " + text.toString());
            break;
        }

        return false;
    }
}
