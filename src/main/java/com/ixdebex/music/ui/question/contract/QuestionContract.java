package com.ixdebex.music.ui.question.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.papers.model.PapersBean;
import com.ixdebex.music.ui.question.QuestionActivity;
import com.ixdebex.music.ui.question.model.QuestionBean;

import java.util.List;

/**
 * MVP contract for the question screen: paper loading, daily exams, collection and error lists,
 * submission, and favourites.
 */
public interface QuestionContract {
    interface View {
        void showView(List<QuestionBean> examBeans);

        /**
         * Receives the score as a float together with the submitted paper.
         */
        void submitSuccess(float socre, PapersBean examBean);

        void dailyExam(PapersBean examBean);

        void dailyExamError(boolean isComplete);

        void addSucess(String papersId);

        void deleteSucess(String papersId);

        void isCollection(String whetherCollection);
    }
    interface Presenter {
        void loadList(AppActivity context, String papersId);

        /**
         * The score is passed twice, once as a String and once as a float.
         */
        void submitExam(AppActivity context, String papersId, String score, float score1, PapersBean papersBean);

        void dailyExam(AppActivity context, String userId, int TestSize, boolean isTest);

        void loadCollectionList(QuestionActivity context, String userId);

        void loadErrorList(QuestionActivity context, String userId);

        void deleteCollection(AppActivity context, String userId, String detailId, int numberId);

        void addCollection(AppActivity context, String userId, String id, int adapterPosition);

        void isCollection(AppActivity context, String userId);
    }
}
