package com.ixdebex.music.ui.course;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.login.LoginPhoneActivity;
import com.ixdebex.music.utils.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the course and music tests: sign in through the login screen, tap list rows, read texts. */
public final class Steps {

    private Steps() {}

    /** Starts the backend and signs in with an SMS code through LoginPhoneActivity. */
    public static void signIn(String phone) {
        Backend.start();
        LoginPhoneActivity a = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_login_phone)).setText(phone);
        TextView send = a.findViewById(R.id.tv_login_send);
        send.performClick();
        Backend.waitUntil(() -> !send.isEnabled());
        ((EditText) a.findViewById(R.id.et_login_code)).setText(server.StubServer.lastSmsCode(phone));
        a.findViewById(R.id.btn_login_commit).performClick();
        Backend.waitUntil(() -> UserManager.isLogin(a));
        while (org.robolectric.Shadows.shadowOf(a).getNextStartedActivity() != null) {
            // drop the home screen the login opened
        }
    }

    /** Taps the row at an adapter position (laying the list out first). */
    public static void tap(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
