/*
 * Pairs the feedback presenter, which sends text with an image URL and uploads image files, with
 * the view callbacks that receive the results.
 */
package com.ixdebex.music.ui.feedback.contract;

import com.ixdebex.music.app.AppActivity;

public interface FeedbackContract {
    interface Presenter{
        void feedback(AppActivity activity, String content, String imgUrl);
        void uploadImg(AppActivity activity,String filePath);
    }

    interface View<T>{
        void feedbackSuccess();
        void uploadImgSuccess(String url);
        void uploadImgError();
    }
}
