/*
 * Tests the daily papers list for types "1", "2" and "3". open() starts DailyPapersActivity
 * through its start helper from a host activity, builds it from the captured intent, and waits
 * until the list holds the expected number of rows. The test checks the heading and the dates,
 * newest first. It then checks that the first paper opens QuestionActivity with a true type extra,
 * and that the second asks for test membership, leading to VipActivity while the list finishes.
 */
package com.ixdebex.music.ui.daily;

import static com.ixdebex.music.ui.question.Session.row;
import static com.ixdebex.music.ui.question.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.question.QuestionActivity;
import com.ixdebex.music.ui.question.Session;
import com.ixdebex.music.ui.vip.VipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Daily practice papers of the three types, dated 年月日. */
@RunWith(RobolectricTestRunner.class)
public class DailyPapersActivityTest {

    @Before
    public void setUp() {
        // Only starts the test server; no account is logged in for these cases.
        Backend.start();
    }

    private static DailyPapersActivity open(String type, int rows) {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        DailyPapersActivity.start(host, type);
        DailyPapersActivity a = Robolectric.buildActivity(DailyPapersActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = a.findViewById(R.id.ry_type);
        // The row count is per type: two papers for type "1" and one each for "2" and "3".
        Backend.waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == rows);
        row(list, 0);
        return a;
    }

    @Test
    public void dailyPapersByTypeOpenOrAskForVip() {
        DailyPapersActivity a = open("1", 2);
        // The texts are the heading followed by each paper's date in 年月日 form.
        assertEquals("[练耳每日一练, 2024年05月02日, 2024年05月01日]", texts(a).toString());
        RecyclerView list = a.findViewById(R.id.ry_type);

        row(list, 0).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("type", false));

        row(list, 1).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // After Session.confirm the VIP screen is started and the list activity finishes.
        assertEquals("该内容只有试题会员才能使用！请开通试题会员后继续", Session.confirm());
        assertEquals(VipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        assertEquals("[乐理每日一练, 2024年05月02日]", texts(open("2", 1)).toString());
        assertEquals("[常识每日一练, 2024年05月02日]", texts(open("3", 1)).toString());
    }
}
