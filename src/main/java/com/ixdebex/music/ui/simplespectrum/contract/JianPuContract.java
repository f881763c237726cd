package com.ixdebex.music.ui.simplespectrum.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.simplespectrum.model.SolfeggioEntity;

import java.util.List;

public interface JianPuContract {
    interface View {
        void showList(List<SolfeggioEntity> data);
    }

    interface Presenter {
        /**
         * Boxed filters may be null; page and collection are always primitive values.
         */
        void loadList(AppActivity mContext, int page, Integer catId, Long provinceId, Long collegeId, Integer subject, boolean collection);

    }
}
