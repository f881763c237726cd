package com.ixdebex.music.ui.home.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.home.model.Music;
import com.ixdebex.music.ui.home.model.ProvinceEntity;

import java.util.List;

public interface MusicContract {

    interface Presenter {

        /**
         * 省
         * @param appActivity
         */
        void loadProvinceData(AppActivity appActivity);

        /**
         * regionId is a boxed Long, so it can be null, unlike the primitive page number.
         */
        void loadMusicData(AppActivity appActivity, int page,String name,String type,Long regionId);
    }

    interface View {

        void showProvinceList(List<ProvinceEntity> list);
        void showMusicList(List<Music> list);
        /**
         * The list was not loaded: a network error, a code other than 200 or a reply that cannot
         * be read.
         */
        void showFail();

    }
}
