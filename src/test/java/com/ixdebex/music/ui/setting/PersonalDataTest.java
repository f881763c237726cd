/*
 * Walks a signed-in user through the personal data screen. The user picks an avatar through
 * ImageSelectActivity, renames in an input dialog and chooses a province and a school from list
 * dialogs. The test then checks that HomeActivity's Me tab shows the new nickname. Each change is
 * awaited with Backend.waitUntil, since the screen and the stored user update asynchronously.
 * pickImage is public and static, so any test can drive the picker for a view that opens it.
 */
package com.ixdebex.music.ui.setting;

import static com.ixdebex.music.ui.login.Accounts.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.common.ImageSelectActivity;
import com.ixdebex.music.ui.home.HomeActivity;
import com.ixdebex.music.ui.home.fragment.MeFragment;
import com.ixdebex.music.ui.login.Accounts;
import com.ixdebex.music.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

/** Avatar upload, nickname, province and school; the Me tab shows the stored user. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

    @Test
    public void personalDataIsSavedAndShownOnTheMeTab() {
        Accounts.login("13800000111");
        PersonalDataActivity person = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        TextView nick = person.findViewById(R.id.tv_person_nick);
        // For this account the default nickname ends with the phone's last four digits, 0111.
        assertEquals("用户0111", nick.getText().toString());

        pickImage(person, R.id.iv_person_avatar);
        // The uploaded avatar comes back as a URL under the host's /files/up/ path.
        Backend.waitUntil(() -> UserManager.getLoginUSer(person).getAvatar().contains("/files/up/"));
        assertTrue(UserManager.getLoginUSer(person).getAvatar().startsWith(AppConfig.getHostUrl()));

        tap(nick);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's input field is found by walking the decor view rather than by id.
        editText(input.getWindow().getDecorView()).setText("小明");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> "小明".equals(nick.getText().toString()));

        choose(person, R.id.tv_person_province, 1, "上海");
        choose(person, R.id.tv_person_school, 2, "西南音乐学院");
        // Both choices are written to the stored user, not only to the screen's text.
        assertEquals("上海", UserManager.getLoginUSer(person).getProvince());
        assertEquals("西南音乐学院", UserManager.getLoginUSer(person).getSchool());

        HomeActivity.start(person, MeFragment.class);
        // The intent from HomeActivity.start builds the home screen, so the Me tab reads the
        // stored user.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(person).getNextStartedActivity()).setup().get();
        assertEquals("小明", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
    }

    /** Taps the view, which opens ImageSelectActivity, and picks a small image in the system picker. */
    public static void pickImage(Activity screen, int id) {
        tap(screen.findViewById(id));
        Intent select = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), select.getComponent().getClassName());
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, select).setup().get();
        // The picker asks for content with ACTION_GET_CONTENT, and the test replies in the system
        // picker's place.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = Uri.parse("content://com.example.files/pic/7");
        // A tiny in-memory stream is registered for the URI so the content resolver can open it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Receiving RESULT_OK with the URI makes the picker finish.
        assertTrue(picker.isFinishing());
    }

    private static void choose(PersonalDataActivity person, int id, int item, String expected) {
        // The previous dialog is remembered, so the wait ends only when a new list dialog has
        // appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(person.findViewById(id));
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The item index is passed as both the position and the id.
        list.performItemClick(list.getChildAt(item), item, item);
        TextView view = person.findViewById(id);
        Backend.waitUntil(() -> expected.equals(view.getText().toString()));
    }

    /**
     * Searches depth first and returns the first EditText found, or null when there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) view).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
