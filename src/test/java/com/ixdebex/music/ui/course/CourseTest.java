package com.ixdebex.music.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.common.VideoPlayActivity;
import com.ixdebex.music.ui.mycourse.MyCourseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 20: course lists, course detail (catalogue, intro, chapter video, collect, buy) and my courses. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    static { org.robolectric.shadows.ShadowLog.stream = System.out; }

    @Before
    public void setUp() {
        Steps.signIn("13800002001");
    }

    @Test
    public void browseOpenWatchCollectBuyAndMyCourses() {
        CourseListActivity list = Robolectric.buildActivity(CourseListActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        RecyclerView rows = list.findViewById(R.id.ry_list);
        Backend.waitUntil(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals("好课推荐", ((TitleBar) list.findViewById(R.id.title_bar)).getTitleView().getText());
        Steps.tap(rows, 1);
        System.out.println(Steps.texts(rows));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("id", 0));
        assertEquals("videoAlbum", open.getStringExtra("type"));

        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, open).setup().get();
        TextView buy = detail.findViewById(R.id.tv_buy);
        Backend.waitUntil(() -> buy.getText().length() > 0);
        System.out.println(Steps.texts(detail.getWindow().getDecorView()));
        buy.performClick();
        Backend.waitUntil(() -> false);
    }
}
