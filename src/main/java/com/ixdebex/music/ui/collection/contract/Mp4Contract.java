package com.ixdebex.music.ui.collection.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.home.model.AllListBean;

import java.util.List;

/**
 * showMusicList gets the first page of collected video albums and showMore each later page;
 * showMoreFail tells that a later page failed. loadMusicData restarts paging; loadMoreData asks for
 * the next page.
 */
public interface Mp4Contract {
    interface View{
        void showMusicList(List<AllListBean> data);
        void showMore(List<AllListBean> data);
        void showMoreFail();
    }
    interface Presenter{
        void loadMusicData(AppActivity activity);
        void loadMoreData(AppActivity activity);
    }
}
