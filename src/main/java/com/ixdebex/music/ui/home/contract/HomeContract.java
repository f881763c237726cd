/*
 * Declares the home screen's presenter requests and the view callbacks that receive their results
 * as lists. The requests cover the banner, the featured and hot lists, daily solfeggio and daily
 * video.
 */
package com.ixdebex.music.ui.home.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.home.model.HomeBean;
import com.ixdebex.music.ui.home.model.HomeGoodBean;
import com.ixdebex.music.ui.home.model.HomeHotBean;
import com.ixdebex.music.ui.home.model.VideoBean;
import com.ixdebex.music.ui.simplespectrum.model.SolfeggioEntity;

import java.util.List;

/**
 *首页
 */
public interface HomeContract {
    interface Presenter {
        void loadBannerData(AppActivity activity);
        void loadGood(AppActivity activity);
        void dailySolfeggio(AppActivity appActivity);
        /**
         * HomeFragment passes the tapped button's tag as the type.
         */
        void dailyVideo(AppActivity appActivity, String type);
    }

    interface View {
        void showBanner(List<HomeBean> list);
        /**
         * Featured and hot lists arrive together in one call, so the view fills both adapters at
         * once.
         */
        void showGood(List<HomeGoodBean> goodDatas, List<HomeHotBean> hotDatas);
        void dailySolfeggio(List<SolfeggioEntity> list);
        void dailyVideo(List<VideoBean> list);
    }
}
