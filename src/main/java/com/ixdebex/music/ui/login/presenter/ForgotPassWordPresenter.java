/*
 * Drives the forgot-password flow by posting JSON bodies to two backend calls through the shared
 * Retrofit client: first an SMS code request, then the reset with phone, code and new password.
 * Each reply is judged by its own "code" field, so a delivered reply can still be a failure that
 * only toasts the server's "msg". A sent code is reported to the view, while a successful reset
 * leaves the screen through a back press.
 */
package com.ixdebex.music.ui.login.presenter;

import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.login.contract.ForgotPassWordContract;

import okhttp3.RequestBody;

public class ForgotPassWordPresenter implements ForgotPassWordContract.Presenter {

    private ForgotPassWordContract.View mView;

    public ForgotPassWordPresenter(ForgotPassWordContract.View homeView) {
        this.mView = homeView;
    }

    @Override
    public void getCode(AppActivity context, String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            // sendType is 2 here, while the phone-login presenter sends 1 to the same sendSmsCode
            // call.
            jsonObject.put("sendType", 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody loginfo = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),context)
                .sendSmsCode(loginfo)
                .compose(RxSchedulers.compose(context))
                .subscribe(new BaseObserver<JSONObject>(context) {
            @Override
            protected void onHandleSuccess(JSONObject data) {
                try {
                    // A reply without "code" keeps 0, so it falls to the else branch and toasts
                    // whatever "msg" holds.
                    int code = 0;
                    if (data.containsKey("code"))
                        code = data.getInteger("code");
                    if (code == 200) {
                        mView.getCodeSuccess();
                    } else {
                        String msg = data.getString("msg");
                        ToastUtils.show(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("请求异常");
                }
            }

            @Override
            protected void onHandleError(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    @Override
    public void nextForgot(AppActivity context, String phone, String password, String verifyCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody loginfo = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),context)
                .forgetPassword(loginfo)
                .compose(RxSchedulers.compose(context))
                .subscribe(new BaseObserver<JSONObject>(context) {
            @Override
            protected void onHandleSuccess(JSONObject data) {
                try {
                    // Here "code" is read as a string and matched against "200"; a missing key
                    // leaves "", which fails the match and toasts msg, itself "" when absent.
                    String code = "";
                    if (data.containsKey("code"))
                        code = data.getString("code");
                    String msg = "";
                    if (data.containsKey("msg"))
                        msg = data.getString("msg");
                    if (code.equals("200")) {
                        // On success the activity handles a back press, leaving this screen
                        // instead of calling back into the view.
                        context.onBackPressed();
                    } else {
                        ToastUtils.show(msg);
                    }
                } catch (Exception e) {
                    // Parse errors in this reply are only logged, with no toast, unlike the code
                    // request above.
                    e.printStackTrace();
                }
            }

            @Override
            protected void onHandleError(String msg) {
                ToastUtils.show(msg);
            }
        });
    }
}
