package com.ixdebex.music.ui.simplespectrum.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.simplespectrum.model.SolfeggioEntity;

import java.util.List;

public interface JianPuContract {
    interface View {
        void showList(List<SolfeggioEntity> data);
        /**
         * A page was not loaded: a network error, a code other than 200 or a reply that cannot be
         * read.
         */
        void showFail();
    }

    interface Presenter {
        /**
         * Boxed filters may be null; page and collection are always primitive values.
         */
        void loadList(AppActivity mContext, int page, Integer catId, Long provinceId, Long collegeId, Integer subject, boolean collection);

    }
}
