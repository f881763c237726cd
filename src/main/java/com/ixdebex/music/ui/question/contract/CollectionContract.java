package com.ixdebex.music.ui.question.contract;

import com.ixdebex.music.app.AppActivity;

/**
 * MVP pair for adding, removing and querying a favourite, keyed by its type and the item's id.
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
        void addCollection(AppActivity context, String type, String typeId);

        void deleteCollection(AppActivity context, String type, String typeId);

        void isCollection(AppActivity context, String type, String typeId);
    }
}
