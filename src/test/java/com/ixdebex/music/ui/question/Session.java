package com.ixdebex.music.ui.question;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RetrofitService;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.login.entity.CustomEntity;
import com.ixdebex.music.utils.UserManager;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/** Test support: a signed-in user on the stand-in backend, calls made as the app makes them, and view lookups. */
public final class Session {

    private Session() {}

    /** Starts the backend and signs in with an SMS code (each test class uses its own phone). */
    public static void login(String phone) {
        Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        UserManager.loginOut(context);
        api().sendSmsCode(body("phone", phone, "sendType", 1)).blockingFirst();
        JSONObject r = api().loginOrRegister(body("phone", phone, "verifyCode",
                server.StubServer.lastSmsCode(phone))).blockingFirst();
        UserManager.saveUser(context, r.getObject("data", CustomEntity.class));
    }

    public static RetrofitService api() {
        return RetrofitFactory.getInstance(AppConfig.getHostUrl(), RuntimeEnvironment.getApplication());
    }

    public static RequestBody body(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return RetrofitFactory.getRequestBody(o.toString());
    }

    /** Texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The row at position of a list, laid out. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the confirm button of the latest MessageDialog and returns its message. */
    public static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.tv_message_message)).getText().toString();
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        return message;
    }

    /** The message of the latest dialog if it is a shown MessageDialog, else null. */
    public static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_message_message);
        return view == null ? null : view.getText().toString();
    }
}
