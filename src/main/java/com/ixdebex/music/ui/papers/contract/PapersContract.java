/*
 * Links a view that shows paper lists with a presenter that loads them one page at a time under
 * optional filters.
 */
package com.ixdebex.music.ui.papers.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.papers.model.PapersBean;

import java.util.List;

public interface PapersContract {
    interface View{
        void showList(List<PapersBean> beanList);
    }
    interface Presenter{
        void loadList(AppActivity appActivity ,int page, Integer catId, Long provinceId, Long collegeId, Integer subject);
    }
}
