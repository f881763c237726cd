/*
 * Checks the wrong-answer book for a logged-in user, from seeding it on the server, through
 * opening a paper's redo, to paging and refreshing. It first adds one paper with two wrong
 * questions and opens the book as the me tab does. It then follows the row click into the question
 * screen. Next it grows the book to 17 papers to reach a second page, and retries a failed page
 * and a failed refresh.
 */
package com.ixdebex.music.ui.errorpapers;

import static com.ixdebex.music.ui.question.Session.api;
import static com.ixdebex.music.ui.question.Session.body;
import static com.ixdebex.music.ui.question.Session.row;
import static com.ixdebex.music.ui.question.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.question.QuestionActivity;
import com.ixdebex.music.ui.login.Accounts;
import com.ixdebex.music.ui.question.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The wrong-answer book and redoing a paper's wrong questions. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPapersActivityTest {

    @Before
    public void setUp() {
        // Logging in here also starts the backend, because Accounts.login calls Backend.start
        // before the login screen.
        Accounts.login("13900000191");
    }

    @Test
    public void wrongAnswerBookAndRedo() throws Exception {
        // blockingFirst waits for the server's answer, so paper 2 with questions 103 and 101 is in
        // the book before the activity loads it.
        api().examWrongAdd(body("papersId", "2", "examIds", "103,101")).blockingFirst();
        // As the me tab opens it.
        ErrorPapersActivity a = Robolectric.buildActivity(ErrorPapersActivity.class,
                new Intent().putExtra("title", "错题本")).setup().get();
        RecyclerView list = a.findViewById(R.id.ry_type);
        // The list loads asynchronously, so the test polls the adapter's data rather than
        // asserting at once.
        Backend.waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1); // not the empty view
        assertTrue(texts(a).get(0).equals("错题本"));
        assertTrue(texts(row(list, 0)).get(0).startsWith("单音听辨 实战一"));

        row(list, 0).performClick();
        // getNextStartedActivity hands back the recorded intent and removes it, so each click is
        // read exactly once.
        Intent redo = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), redo.getComponent().getClassName());
        // These flag and type extras are what QuestionActivity receives below.
        assertEquals(1, redo.getIntExtra("flag", 0));
        assertTrue(redo.getBooleanExtra("type", false));

        // The redo shows only the wrong questions, in practice mode.
        QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class, redo).setup().get();
        // The status layout hides once the questions have arrived, so the index text is read only
        // after loading.
        Backend.waitUntil(() -> !q.getStatusLayout().isShow());
        // Two wrong ids were added for paper 2 (103 and 101), so the redo has 2 questions and
        // opens on the first, giving "1/2".
        assertEquals("1/2", ((TextView) q.findViewById(R.id.tv_index)).getText().toString());
        assertTrue(q.getTest());

        // With 17 papers in the book, the last two come on the second page.
        for (String id : "1,3,4,5,6,7,8,9,10,11,12,13,21,22,23,24".split(",")) {
            // Sixteen more papers, each with question 101, plus paper 2 already added, give 17
            // papers.
            api().examWrongAdd(body("papersId", id, "examIds", "101")).blockingFirst();
        }
        RecyclerView all = Robolectric.buildActivity(ErrorPapersActivity.class,
                new Intent().putExtra("title", "错题本")).setup().get().findViewById(R.id.ry_type);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) all.getAdapter();
        // The first page holds at least 15 rows. With 17 papers, 15 plus the 2 left for the second
        // page make 17.
        Backend.waitUntil(() -> rows.getData().size() >= 15);
        // A second page that fails is asked for again from the footer.
        BaseLoadMoreModule more = rows.getLoadMoreModule();
        // The load-more runs under Backend.offline, and the wait ends once the footer reports
        // Fail.
        Backend.offline(more::loadMoreToLoading, () -> more.getLoadMoreStatus() == LoadMoreStatus.Fail);
        // Calling loadMoreToLoading again retries the page, and reaching 17 rows shows the retry
        // fetched the missing two.
        more.loadMoreToLoading();
        Backend.waitUntil(() -> rows.getData().size() == 17);

        // A refresh that fails stops the spinner and keeps the rows.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) all.getParent();
        Backend.offline(() -> Session.pull(refresh), () -> !refresh.isRefreshing());
        // The failed refresh must leave all 17 loaded rows in place rather than clearing them.
        assertEquals(17, rows.getData().size());
    }
}
