package com.ixdebex.music.ui.mycourse.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.home.model.AllListBean;

import java.util.List;

public interface Mp4Contract {


    /**
     * showMusicList receives page 1, showMore each later page of 15; a failed later page goes to
     * showMoreFail.
     */
    interface View {

        /**
         * 获取
         */
        void showMusicList(List<AllListBean> list);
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
     * loadMusicData resets paging; call it before loadMoreData.
     */
    interface Presenter {
        /**
         * 获取
         */
        void loadMusicData(AppActivity mActivity);

        /**
         * 加载更多
         */
        void loadMoreData(AppActivity mActivity);

    }

}
