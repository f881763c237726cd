/*
 * Splits the course-detail screen into a View and a Presenter. The Presenter's calls each start
 * one request. The View receives the loaded course, the results of adding or removing a
 * collection, and a WeChat PayReq for payment.
 */
package com.ixdebex.music.ui.course.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.home.model.CourseDetailsBean;
import com.tencent.mm.opensdk.modelpay.PayReq;

public interface CourseDetailsContract {
    interface View {
        void showData(CourseDetailsBean data);
        void addSucess();
        void deleteSucess();
        void pay(PayReq data);
    }
    interface Presenter{
        void getCourseDetail(AppActivity activity, int id);
        void loadMp3(AppActivity activity,String id);
        void addCollection(AppActivity activity,String type,String typeId);
        void deleteCollection(AppActivity activity,String type,String typeId);
        void buyCourse(AppActivity activity, String type, int typeId);
    }
}
