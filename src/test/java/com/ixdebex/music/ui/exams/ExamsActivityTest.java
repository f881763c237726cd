/*
 * Drives an exam category screen opened through ExamsActivity.start for category 211, without a
 * login. It waits for the two sub-categories. It then checks that the first row opens
 * PapersActivity with its category entity and the second opens SimpleSpectrumActivity. Last, it
 * checks that both a working and a failing pull-to-refresh stop the spinner and keep the two rows.
 */
package com.ixdebex.music.ui.exams;

import static com.ixdebex.music.ui.question.Session.pull;
import static com.ixdebex.music.ui.question.Session.row;
import static com.ixdebex.music.ui.question.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.home.model.CategoryEntity;
import com.ixdebex.music.ui.papers.PapersActivity;
import com.ixdebex.music.ui.simplespectrum.SimpleSpectrumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An exam category's sub-categories, each opening its own kind of list. */
@RunWith(RobolectricTestRunner.class)
public class ExamsActivityTest {

    @Before
    public void setUp() {
        // No login is needed here, so only the backend is started.
        Backend.start();
    }

    @Test
    public void subCategoriesOpenPapersOrSolfeggio() throws Exception {
        // A plain host activity gives ExamsActivity.start a context whose started intent can be
        // captured and replayed into the real screen.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        ExamsActivity.start(host, "音基考级", "211");
        ExamsActivity a = Robolectric.buildActivity(ExamsActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        RecyclerView list = a.findViewById(R.id.ry_data);
        // Category 211 has two children on the backend, so the count reaching 2 marks the end of
        // the asynchronous load.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The text list begins with the title passed to start, followed by the two child names in
        // row order.
        assertEquals("[音基考级, 一级乐理, 一级视唱]", texts(a).toString());

        row(list, 0).performClick();
        Intent papers = shadowOf(a).getNextStartedActivity();
        assertEquals(PapersActivity.class.getName(), papers.getComponent().getClassName());
        // The papers screen gets the whole child entity as the serializable "other" extra, and its
        // catId is 2111.
        assertEquals(2111, (int) ((CategoryEntity) papers.getSerializableExtra("other")).getCatId());
        // The second child is a different kind of category, so its row opens the solfeggio list
        // instead of papers.
        row(list, 1).performClick();
        assertEquals(SimpleSpectrumActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Pull to refresh reloads the same category and stops the spinner.
        SwipeRefreshLayout refresh = a.findViewById(R.id.refreshlayout);
        // pull comes from Session. The spinner going false is the sign that the reload finished.
        pull(refresh);
        Backend.waitUntil(() -> !refresh.isRefreshing());
        // Reloading the same category must still give exactly two rows, not the old rows plus new
        // ones.
        assertEquals(2, list.getAdapter().getItemCount());

        // A refresh that fails stops the spinner too and keeps the list.
        Backend.offline(() -> pull(refresh), () -> !refresh.isRefreshing());
        // Even when the refresh fails, the two rows loaded earlier must stay.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
