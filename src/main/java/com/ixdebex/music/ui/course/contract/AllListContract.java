package com.ixdebex.music.ui.course.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.home.model.AllListBean;

import java.util.List;

public interface AllListContract {

    interface View {
        /**
         * Receives the first page from loadMusicData; showMore receives later pages from
         * loadMoreData.
         */
        void showMusicList(List<AllListBean> list);
        void showMore(List<AllListBean> list);
        /**
         * A page was not loaded: a network error, a code other than 200 or a reply that cannot be
         * read.
         */
        void showFail();
    }

    interface Presenter{
        void loadMusicData(AppActivity activity, Boolean good, Boolean hot, int page);
        void loadMoreData(AppActivity activity,Boolean good, Boolean hot, int page);
    }
}
