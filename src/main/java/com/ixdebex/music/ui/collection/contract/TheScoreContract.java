package com.ixdebex.music.ui.collection.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.home.model.AllListBean;

import java.util.List;

/**
 * showList gets page 1 of collected music albums and showMore each following page; showMoreFail
 * tells that a following page failed. loadList restarts paging; loadMore asks for the next page.
 */
public interface TheScoreContract {
    interface View{
        void showList(List<AllListBean>data);
        void showMore(List<AllListBean>data);
        void showMoreFail();
    }
    interface Presenter{
        void loadList(AppActivity activity);
        void loadMore(AppActivity activity);
    }
}
