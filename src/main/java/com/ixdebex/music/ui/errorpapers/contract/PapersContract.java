/*
 * Pairs the paper-list screen and its loader: the presenter asks for one page, and the view gets
 * either the parsed list or a failure.
 */
package com.ixdebex.music.ui.errorpapers.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.papers.model.PapersBean;

import java.util.List;

public interface PapersContract {


    interface View {
        void showList(List<PapersBean> list);

        void showFail();
    }

    interface Presenter {
        /**
         * page is one-based, matching the counter the activity keeps.
         */
        void loadList(AppActivity context, int page);
    }
}
