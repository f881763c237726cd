/*
 * Declares adding and removing a collection entry identified by type and type id, with one view
 * callback for each success.
 */
package com.ixdebex.music.ui.home.contract;

import com.ixdebex.music.app.AppActivity;

public interface PlayMusicContract {

    interface Presenter {

        void addCollection(AppActivity activity , String type ,String typeId);
        void deleteCollection(AppActivity activity , String type ,String typeId);

    }

    interface View {
        void addSucess();
        void deleteSucess();
    }
}
