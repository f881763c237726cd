package com.ixdebex.music.ui.collection.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.papers.model.PapersBean;

import java.util.List;

/**
 * The caller chooses the page, and showList receives just that page; showFail tells that it failed.
 * There is no separate first-page callback.
 */
public interface PapersContract {
    interface View{
        void showList(List<PapersBean>data);
        /**
         * A page was not loaded: a network error, a code other than 200 or a reply that cannot be
         * read.
         */
        void showFail();
    }
    interface Presenter{
        void loadList(AppActivity activity, Integer page);
    }
}
