/*
 * Drives the album screen under Robolectric against the test backend. The first test waits for the
 * default category's albums, switches to the second category, taps an album and captures the
 * intent it starts. It then builds the detail screen from that intent and collects the album. The
 * second test waits for the first page and hands the adapter's load-more module to
 * Backend.failLoadMoreTwice, expecting it to report 2 on both attempts.
 */
package com.ixdebex.music.ui.musicalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.course.CourseDetailActivity;
import com.ixdebex.music.ui.login.Accounts;
import com.ixdebex.music.ui.question.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/** Music albums by category (started by intent), opening an album's detail, collecting it. */
@RunWith(RobolectricTestRunner.class)
public class MusicAlbumTest {

    @Test
    public void categoriesAlbumsAndAlbumDetail() {
        // The login comes before the screen is built, and the same account carries into the detail
        // screen where the star is tapped.
        Accounts.login("13800002101");
        MusicAlbumActivity albums = Robolectric.buildActivity(MusicAlbumActivity.class, new Intent()).setup().get();
        RecyclerView left = albums.findViewById(R.id.ry_item);
        RecyclerView right = albums.findViewById(R.id.ry_right);
        // Albums load asynchronously, so the test polls for a known album before checking either
        // list.
        Backend.waitUntil(() -> Session.texts(right).contains("艺考声乐曲集"));
        // The left list must hold exactly these two category names, in this order.
        assertEquals("[声乐, 钢琴]", Session.texts(left).toString());
        assertTrue(Session.texts(right).contains("免费"));
        // A grid cell leaves room for the album's name.
        ShadowLooper.idleMainLooper();
        assertTrue(right.getChildAt(0).findViewById(R.id.text_name).getWidth() > 0);

        // Tapping the second category reloads the right list. The wait plus the absence of the
        // first category's album show the old albums were replaced, not kept.
        Session.tap(left, 1);
        Backend.waitUntil(() -> Session.texts(right).contains("钢琴伴奏曲集"));
        List<String> shown = Session.texts(right);
        assertTrue(shown.toString(), shown.contains("￥29.90") && !shown.contains("艺考声乐曲集"));

        Session.tap(right, 0);
        // Robolectric records the started activity without launching it, so the detail screen is
        // built by hand from this captured intent.
        Intent open = shadowOf(albums).getNextStartedActivity();
        assertEquals(32, open.getIntExtra("id", 0));
        assertEquals("musicAlbum", open.getStringExtra("type"));
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, open).setup().get();
        TextView buy = detail.findViewById(R.id.tv_buy);
        // The buy label is filled only when the detail request returns, so non-empty text marks
        // the load as finished.
        Backend.waitUntil(() -> buy.getText().length() > 0);
        assertEquals("钢琴伴奏曲集", ((TitleBar) detail.findViewById(R.id.titlebar)).getTitleView().getText().toString());
        assertEquals("￥29.90购买", buy.getText().toString());
        assertTrue(Session.texts(detail.findViewById(R.id.ry_catalog)).contains("1  曲目一"));

        ImageView star = detail.findViewById(R.id.is_collection);
        star.performClick();
        // The collect request is asynchronous, so the star's drawable is polled until it becomes
        // ic_collection_yes.
        Backend.waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_collection_yes);
    }

    @Test
    public void failedNextPageIsAskedForAgain() throws Exception {
        // This test only starts the backend and makes no login.
        Backend.start();
        MusicAlbumActivity albums = Robolectric.buildActivity(MusicAlbumActivity.class, new Intent()).setup().get();
        RecyclerView right = albums.findViewById(R.id.ry_right);
        Backend.waitUntil(() -> Session.texts(right).contains("艺考声乐曲集"));
        assertEquals(Arrays.asList(2, 2),
                Backend.failLoadMoreTwice(((BaseQuickAdapter<?, ?>) right.getAdapter()).getLoadMoreModule()));
    }
}
