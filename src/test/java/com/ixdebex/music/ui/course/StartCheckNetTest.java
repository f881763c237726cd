/*
 * Checks that five start helpers look at connectivity before opening anything. Each Runnable calls
 * one helper from a plain host activity. While the shadow ConnectivityManager reports no active
 * network, each must start nothing and leave common_network_hint as the latest toast. After the
 * saved network info is restored, running them again must start one activity each, and their short
 * class names are compared in list order.
 */
package com.ixdebex.music.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixdebex.music.R;
import com.ixdebex.music.ui.accompaniment.AccompanimenPlayActivity;
import com.ixdebex.music.ui.home.model.Music;
import com.ixdebex.music.ui.record.RecordListActivity;
import com.ixdebex.music.ui.simplespectrum.SimpleSpectrumPlayActivity;
import com.ixdebex.music.ui.simplespectrum.model.SolfeggioEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The hand-woven start methods: without a network they toast and open nothing, otherwise they open their screen. */
@RunWith(RobolectricTestRunner.class)
public class StartCheckNetTest {

    @Test
    public void wovenStartsCheckTheNetworkFirst() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // One piece, so index 0 passed to the spectrum player's start exists.
        List<SolfeggioEntity> pieces = new ArrayList<>(Arrays.asList(new SolfeggioEntity()));
        List<Runnable> starts = Arrays.asList(
                () -> CourseListActivity.start(from, 1),
                () -> CourseDetailActivity.start(from, 2, "videoAlbum"),
                () -> SimpleSpectrumPlayActivity.start(from, pieces, 0),
                () -> AccompanimenPlayActivity.start(from, new Music()),
                () -> RecordListActivity.start(from));
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Keeps the default active network so it can be put back after the offline pass.
        NetworkInfo online = manager.getActiveNetworkInfo();

        shadowOf(manager).setActiveNetworkInfo(null);
        for (Runnable start : starts) {
            // Reset per start so the assertion sees only this start's toast.
            ShadowToast.reset();
            start.run();
            assertNull(shadowOf(from).getNextStartedActivity());
            assertEquals(from.getString(R.string.common_network_hint), ShadowToast.getTextOfLatestToast());
        }

        shadowOf(manager).setActiveNetworkInfo(online);
        List<String> opened = new ArrayList<>();
        for (Runnable start : starts) {
            start.run();
            // getNextStartedActivity takes the intent off the queue, so each pass of the loop sees
            // only its own start.
            Intent intent = shadowOf(from).getNextStartedActivity();
            opened.add(intent.getComponent().getShortClassName());
        }
        // The names are relative to the app package, and their order follows the starts list.
        assertEquals("[.ui.course.CourseListActivity, .ui.course.CourseDetailActivity, "
                + ".ui.simplespectrum.SimpleSpectrumPlayActivity, .ui.accompaniment.AccompanimenPlayActivity, "
                + ".ui.record.RecordListActivity]", opened.toString());
    }
}
