package com.ixdebex.music.ui.home.contract;

import com.ixdebex.music.app.AppActivity;

public interface PlayMusicContract {

    interface Presenter {

        void addCollection(AppActivity flex , String id ,String type);
        void deleteCollection(AppActivity flex , String id ,String type);

    }

    /**
     * Only success callbacks are declared; no failure path reaches the view through this contract.
     */
    interface View {
        void addSucess();
        void deleteSucess();
    }
}
