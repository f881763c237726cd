/*
 * Sends profile changes to the server and reports the outcome to a SettingContract.View.
 * uploadHeadImg posts an image file as a multipart form and passes the returned URL to showImg.
 * setNick posts a JSON body with the new nickname to updateInfo and calls showNick when it
 * succeeds. Neither method keeps state, and failures are only toasted, since the contract has no
 * failure callback.
 */
package com.ixdebex.music.ui.collection.presenter;

import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.collection.contract.SettingContract;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SettingPresenter implements SettingContract.Presenter {
    private SettingContract.View mView;

    public SettingPresenter(SettingContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void uploadHeadImg(AppActivity activity, String filePath) {
        MultipartBody body = null;
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("file", filePath, RequestBody.create(MediaType.parse("image/*"), new File(filePath)));
            body =  builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).uploadHeadImg(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject data) {

                        try {
                            int code = data.containsKey("code") ? data.getInteger("code") : 0;
                            if (200 == code){
                                // On code 200, the data field is taken as the new image URL and
                                // handed straight to the view.
                                String url = data.getString("data");
                                mView.showImg(url);
                            } else {
                                // A non-200 code shows the server msg and leaves the view
                                // unchanged.
                                ToastUtils.show(data.getString("msg"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ToastUtils.show("请求异常");
                        }
                    }

                    @Override
                    protected void onHandleError(String message) {
                        ToastUtils.show(message);
                    }
                });
    }

    @Override
    public void setNick(AppActivity activity, String nick) {
        JSONObject postData = new JSONObject();
        try {
            // Only the nickname is sent; the body has no other profile fields.
            postData.put("nick", nick);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(postData.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).updateInfo(requestBody)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject data) {
                        try {
                            int code = data.containsKey("code") ? data.getInteger("code") : 0;
                            if (200 == code){
                                // showNick takes no argument, so the view must already hold the
                                // nickname it asked to save.
                                mView.showNick();
                            } else {
                                ToastUtils.show(data.getString("msg"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ToastUtils.show("请求异常");
                        }
                    }

                    @Override
                    protected void onHandleError(String message) {
                        // Errors from BaseObserver are shown as given, and the view gets no
                        // callback.
                        ToastUtils.show(message);
                    }
                });
    }
}
