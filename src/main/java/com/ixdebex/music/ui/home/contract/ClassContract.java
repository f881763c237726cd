/*
 * Pairs a presenter that loads a category list, and a second list for a given category id, with a
 * view that receives each as CategoryEntity lists.
 */
package com.ixdebex.music.ui.home.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.home.model.CategoryEntity;

import java.util.List;

/**
 * 分类
 */
public interface ClassContract {
    interface Presenter {
        void loadList(AppActivity activity);
        void loadRightList(AppActivity activity , String id);
    }

    interface View {
        void showItem(List<CategoryEntity> list);
        void showList(List<CategoryEntity> list);
    }
}
