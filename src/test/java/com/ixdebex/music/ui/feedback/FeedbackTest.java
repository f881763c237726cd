/*
 * Checks the feedback screen end to end. A commit with empty text is refused with a toast, an
 * image is picked and uploaded, and a commit with text sends both. The sent record is read back
 * from the stub server's static FEEDBACK list by reflection. Its index is taken from the list size
 * before sending, so earlier entries do not matter.
 */
package com.ixdebex.music.ui.feedback;

import static com.ixdebex.music.ui.login.Accounts.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.login.Accounts;
import com.ixdebex.music.ui.setting.PersonalDataTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Feedback text with an optional uploaded image; empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackNeedsTextAndSendsTheUploadedImage() throws Exception {
        Accounts.login("13800000121");
        FeedbcakActivity feedback = Robolectric.buildActivity(FeedbcakActivity.class).setup().get();
        // tap clears the click guards first, so this first commit is not swallowed. The text box
        // is still empty, so it only shows the toast.
        tap(feedback.findViewById(R.id.btn_feedback_commit));
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        // The shared image-pick helper from PersonalDataTest starts the upload, and its success
        // toast marks the end.
        PersonalDataTest.pickImage(feedback, R.id.select_pic);
        Backend.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加更多视唱曲目");
        // The current list size is the index the new entry will take. For example, with 3 earlier
        // entries, this send lands at index 3.
        int sent = feedback().size();
        tap(feedback.findViewById(R.id.btn_feedback_commit));
        Backend.waitUntil(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject last = feedback().get(sent);
        assertEquals("希望增加更多视唱曲目", last.getString("content"));
        // The uploaded file's path must reach the sent record, which shows the upload result was
        // kept for the commit.
        assertTrue(last.getString("img").contains("/files/up/"));
        // The screen does not close right away on success, only after a delay.
        assertFalse(feedback.isFinishing());
        // Advancing the main looper 500 ms runs the delayed finish.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(feedback.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> feedback() throws Exception {
        // FEEDBACK is a private static field, so the field is read with a null receiver after
        // setAccessible.
        Field f = server.StubServer.class.getDeclaredField("FEEDBACK");
        f.setAccessible(true);
        return (List<JSONObject>) f.get(null);
    }
}
