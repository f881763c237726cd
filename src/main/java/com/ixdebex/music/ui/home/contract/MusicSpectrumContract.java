/*
 * Declares a two-list screen with a left list and a right list loaded by id. The right list can
 * also be paged, and the view has separate callbacks for added items and for a failed page load.
 */
package com.ixdebex.music.ui.home.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.home.model.SpectrumLeftBean;
import com.ixdebex.music.ui.home.model.SpectrumRightBean;

import java.util.List;

public interface MusicSpectrumContract {

    interface Presenter {
        void loadList(AppActivity activity);
        void loadRightList(AppActivity activity , String id);
        void loadMore(AppActivity activity , String id);
    }

    interface View {
        void showItem(List<SpectrumLeftBean> list);
        void showList(List<SpectrumRightBean> list);
        void showMore(List<SpectrumRightBean> list);
        void showMoreFail();
    }
}
