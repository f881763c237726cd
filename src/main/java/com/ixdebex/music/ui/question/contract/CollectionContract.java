package com.ixdebex.music.ui.question.contract;

import com.ixdebex.music.app.AppActivity;

/**
 * MVP pair for adding, removing and querying a favourite, keyed by user id and detail id.
 */
public interface CollectionContract {
    interface View {
        void addSucess();

        void deleteSucess();

        /**
         * The favourite state arrives as a String, not a boolean.
         */
        void isCollection(String whetherCollection);
    }
    interface Presenter {
        void addCollection(AppActivity context, String userId, String detailId);

        void deleteCollection(AppActivity context, String userId, String detailId);

        void isCollection(AppActivity context, String userId, String detailId);
    }
}
