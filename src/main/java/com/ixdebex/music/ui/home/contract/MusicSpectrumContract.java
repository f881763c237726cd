package com.ixdebex.music.ui.home.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.home.model.SpectrumLeftBean;
import com.ixdebex.music.ui.home.model.SpectrumRightBean;

import java.util.List;

public interface MusicSpectrumContract {

    interface Presenter {
        void loadList(AppActivity flex);
        void loadRightList(AppActivity flex , String id);
        /**
         * Replies come back through showMore rather than showList, so a view can treat a further
         * page apart from a fresh list.
         */
        void loadMore(AppActivity flex , String id);
    }

    interface View {
        void showItem(List<SpectrumLeftBean> msg);
        void showList(List<SpectrumRightBean> msg);
        void showMore(List<SpectrumRightBean> list);
        void showMoreFail();
    }
}
