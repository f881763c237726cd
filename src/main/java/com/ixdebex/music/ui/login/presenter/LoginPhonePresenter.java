/*
 * Performs SMS-code login or registration: getCode requests a code for the phone, and login
 * submits phone, code and device fields. Replies are judged by their own "code" field, and non-200
 * replies toast the server's "msg". A sent code is reported through a main-looper Handler as
 * ON_SUCCESS, which calls showView on the main thread. Login results go straight to the view as a
 * CustomEntity or a failure callback.
 */
package com.ixdebex.music.ui.login.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.login.contract.LoginPhoneContract;
import com.ixdebex.music.ui.login.entity.CustomEntity;

import okhttp3.RequestBody;

public class LoginPhonePresenter implements LoginPhoneContract.Presenter {

    /**
     * Message codes for mHandler; handleMessage maps ON_SUCCESS to showView and ON_FAILURE to
     * retry.
     */
    private final int ON_SUCCESS = 0;
    private final int ON_FAILURE = 1;

    private LoginPhoneContract.View mView;

    public LoginPhonePresenter(LoginPhoneContract.View homeView) {
        this.mView = homeView;
    }

    @Override
    public void getCode(AppActivity context, String phone) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            // sendType is 1 here, against 2 in the forgot-password presenter, which uses the same
            // sendSmsCode call.
            jsonObject.put("sendType", 1);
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
                    int code = 0;
                    if (data.containsKey("code"))
                        code = data.getInteger("code");
                    if (code == 200) {
                        // Success goes through mHandler rather than calling the view directly, so
                        // showView runs on the main looper's thread.
                        mHandler.sendEmptyMessage(ON_SUCCESS);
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
    public void login(AppActivity context, String phone, String verifyCode, String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            // As in password login, the type argument becomes deviceToken and the device fields
            // are fixed; verifyCode takes the place of password.
            jsonObject.put("deviceToken", type);
            jsonObject.put("loginDevice", "");
            jsonObject.put("loginDeviceType", "android");
            jsonObject.put("verifyCode", verifyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody loginfo = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),context)
                .loginOrRegister(loginfo)
                .compose(RxSchedulers.compose(context))
                .subscribe(new BaseObserver<JSONObject>(context) {
            @Override
            protected void onHandleSuccess(JSONObject data) {
                try {
                    int code = 0;
                    if (data.containsKey("code"))
                        code = data.getInteger("code");
                    if (code == 200) {
                        CustomEntity customEntity = data.getObject("data", CustomEntity.class);
                        mView.showLonginView(customEntity);
                    } else {
                        // The view is told of the failure before the message is toasted; a reply
                        // missing "code" also lands here because code stays 0.
                        mView.showLonginFail();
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

    /**
     * Built on the main Looper, so handleMessage always runs on the UI thread whichever thread
     * sends the message.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_SUCCESS:
                    mView.showView();
                    break;
                case ON_FAILURE:
                    mView.retry();
                    break;
                // Any other message code falls back to the base Handler behaviour.
                default:
                    super.handleMessage(msg);
            }
        }
    };
}
