package com.ixdebex.music.ui.musicalbum.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.musicalbum.model.SpectrumLeftBean;
import com.ixdebex.music.ui.musicalbum.model.SpectrumRightBean;

import java.util.List;

public interface MusicAlbumContract {


    /**
     * showList receives page 1 of a category, showMore each later page; neither is called when the
     * request or parsing fails, and a failed later page goes to showMoreFail.
     */
    interface View {
        /**
         * 获取左侧分类成功
         */
        void showItem(List<SpectrumLeftBean> list);

        /**
         * 获取右侧分类成功
         */
        void showList(List<SpectrumRightBean> list);
        /**
         * 加载更多成功
         */
        void showMore(List<SpectrumRightBean> list);
        /**
         * 加载更多失败
         */
        void showMoreFail();
    }

    /**
     * Call loadRightList before loadMore, since it resets the page counter that loadMore advances.
     */
    interface Presenter {
        /**
         * 查询字典类左侧分类
         */
        void loadList(AppActivity mActivity);

        /**
         * 查询左侧分类下的乐谱列表
         */
        void loadRightList(AppActivity mActivity,String type);

        /**
         * 加载更多
         */
        void loadMore(AppActivity mActivity, String type);

    }

}
