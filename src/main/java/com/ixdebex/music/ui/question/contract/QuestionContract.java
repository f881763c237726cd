/*
 * Contract between the question screen's view and its presenter. The presenter loads questions for
 * a paper, a daily exam page, the favourites or the wrong ones. It also submits results and adds,
 * removes or queries a favourite. The view receives each outcome through the callback named for
 * it.
 */
package com.ixdebex.music.ui.question.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.papers.model.PapersBean;
import com.ixdebex.music.ui.question.QuestionActivity;
import com.ixdebex.music.ui.question.model.QuestionBean;

import java.util.List;

public interface QuestionContract {
    interface View {
        void showView(List<QuestionBean> examBeans);

        /**
         * Receives the score passed to submitExam together with the paper.
         */
        void submitSuccess(float socre, PapersBean examBean);

        void dailyExam(PapersBean examBean);

        /**
         * Called when a daily exam cannot be shown; the flag tells the view whether it counts as
         * completed.
         */
        void dailyExamError(boolean isComplete);

        void addSucess(String papersId);

        void deleteSucess(String papersId);

        void isCollection(String whetherCollection);
    }
    interface Presenter {
        void loadList(AppActivity context, String papersId);

        /**
         * examIds lists the wrong questions' ids, comma-separated; score goes back to the view.
         */
        void submitExam(AppActivity context, String papersId, String examIds, float score, PapersBean papersBean);

        void dailyExam(AppActivity context, String type, int page, boolean isNext);

        void loadCollectionList(QuestionActivity context, String papersId);

        void loadErrorList(QuestionActivity context, String papersId);

        void deleteCollection(AppActivity context, String type, String typeId, int examId);

        void addCollection(AppActivity context, String type, String typeId, int examId);

        void isCollection(AppActivity context, String papersId);
    }
}
