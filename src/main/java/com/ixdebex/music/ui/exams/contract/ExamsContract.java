/*
 * Pairs the exams presenter, which loads the categories under a parent id, with the view that
 * displays the resulting list.
 */
package com.ixdebex.music.ui.exams.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.home.model.CategoryEntity;

import java.util.List;

public interface ExamsContract {
    interface Presenter{
        void loadList(AppActivity activity, String parentId);
    }

    interface View{
        void showList(List<CategoryEntity> entityList);
    }
}
