/*
 * Presenter and view roles for the daily papers screen: one loads a list by type, the other shows
 * it.
 */
package com.ixdebex.music.ui.daily.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.papers.model.PapersBean;

import java.util.List;

public interface DailyPapersContract {
    interface Presenter{
        void loadList(AppActivity activity, String type);
    }

    interface View{
        void showList(List<PapersBean> list);
    }
}
