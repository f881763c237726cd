/*
 * Sends user feedback and uploads feedback images for the view passed to the constructor. feedback
 * posts the content and image URL as a JSON body and calls feedbackSuccess only when the response
 * code is 200; any other code or error just toasts. uploadImg posts the file as a multipart form
 * and returns the data field as the image URL. Every failure path of the upload calls
 * uploadImgError so the view can close its wait state. Both calls run through the shared Retrofit
 * client with the activity's schedulers.
 */
package com.ixdebex.music.ui.feedback.presenter;

import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.feedback.contract.FeedbackContract;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackPresenter implements FeedbackContract.Presenter {
    private FeedbackContract.View mView;
    public FeedbackPresenter(FeedbackContract.View view){
        mView = view;
    }
    @Override
    public void feedback(AppActivity activity, String content, String imgUrl) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("content", content);
            // imgUrl may be null when no image was uploaded; it is put into the body as given.
            jsonRequest.put("img", imgUrl);
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(jsonRequest.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).feedback(requestBody)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            // A response without a code key keeps 0 and is handled like any other
                            // non-200 reply.
                            int code = 0;
                            if (jsonObject.containsKey("code")){
                                 code = jsonObject.getInteger("code");
                            }
                            if (code == 200){
                                mView.feedbackSuccess();
                            } else {
                                // A rejected submission only toasts the server's msg; the view
                                // gets no callback.
                                ToastUtils.show(jsonObject.getString("msg"));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastUtils.show("请求异常");
                        }
                    }

                    @Override
                    protected void onHandleError(String errorMsg) {
                        // Transport errors are only toasted here, unlike the upload path, which
                        // also notifies the view.
                        ToastUtils.show(errorMsg);
                    }
                });

    }

    @Override
    public void uploadImg(AppActivity activity, String filePath) {
        MultipartBody multipartBody = null;
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // The "type" field tags the upload as a feedback image alongside the file part.
            builder.addFormDataPart("type", "feedback");
            builder.addFormDataPart("file", filePath ,
                    RequestBody.create(MediaType.parse("image/*"), new File(filePath)));
            multipartBody = builder.build();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity)
                .upload(multipartBody)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            int code = 0;
                            if (jsonObject.containsKey("code")){
                                code = jsonObject.getInteger("code");
                            }
                            if (code == 200){
                                // The data field holds the uploaded image's URL, which the view
                                // stores for the later feedback call.
                                String data = jsonObject.getString("data");
                                mView.uploadImgSuccess(data);

                            } else {
                                // A non-200 reply, a thrown exception and a transport error each
                                // call uploadImgError, so the dialog opened by the activity is
                                // always dismissed.
                                mView.uploadImgError();
                                ToastUtils.show(jsonObject.getString("msg"));
                            }
                        }catch (Exception e){
                            mView.uploadImgError();
                            e.printStackTrace();
                            ToastUtils.show("请求异常");
                        }
                    }

                    @Override
                    protected void onHandleError(String errorMsg) {
                        mView.uploadImgError();
                        ToastUtils.show(errorMsg);
                    }
                });

    }
}
