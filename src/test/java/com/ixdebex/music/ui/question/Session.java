package com.ixdebex.music.ui.question;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.ixdebex.music.R;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RetrofitService;
import com.ixdebex.music.other.AppConfig;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/** Test support: calls made to the stand-in backend as the app makes them, view lookups, list taps and dialogs. */
public final class Session {

    private Session() {}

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

    /** Taps the row at an adapter position, letting the main looper run before and after. */
    public static void tap(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        row(list, position).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the confirm button of the latest MessageDialog and returns its message. */
    /** Pulls the layout down as a finger does: the spinner shows and its refresh listener runs. */
    public static void pull(SwipeRefreshLayout refresh) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.tv_message_message)).getText().toString();
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        return message;
    }

    /** The last dialog on screen that holds a view with this id, or null. */
    public static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) found = d;
        }
        return found;
    }

    /** The message of the latest dialog if it is a shown MessageDialog, else null. */
    public static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_message_message);
        return view == null ? null : view.getText().toString();
    }
}
