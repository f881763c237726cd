package com.ixdebex.music.ui.mycourse.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.home.model.AllListBean;

import java.util.List;

public interface TheScoreContract {


    /**
     * showList receives page 1, showMore each later page; neither runs on a failed request, and a
     * failed later page goes to showMoreFail.
     */
    interface View {

        /**
         * 获取
         */
        void showList(List<AllListBean> list);

        /**
         * 加载更多成功
         */
        void showMore(List<AllListBean> list);

        /**
         * 加载更多失败
         */
        void showMoreFail();
    }

    /**
     * loadList resets paging to page 1; call it before loadMore.
     */
    interface Presenter {
        /**
         * 获取收藏后列表
         */
        void loadList(AppActivity mActivity);

        /**
         * 加载更多
         */
        void loadMore(AppActivity mActivity);

    }

}
