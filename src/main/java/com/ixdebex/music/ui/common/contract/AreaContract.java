/*
 * Pairs a screen that shows province and college lists with a presenter that fetches them, each
 * load call leading to the matching show call.
 */
package com.ixdebex.music.ui.common.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.home.model.CollegeEntity;
import com.ixdebex.music.ui.home.model.ProvinceEntity;

import java.util.List;

public interface AreaContract {

    interface View{
        //省列表
        void showProvinceList(List<ProvinceEntity> list);
        //学校列表
        void showCollegeList(List<CollegeEntity> list);
    }

    interface Presenter{
        //获取省份数据
        void loadProvinceData(AppActivity activity);
        //获取学校数据
        void loadCollegeData(AppActivity activity);
    }
}
