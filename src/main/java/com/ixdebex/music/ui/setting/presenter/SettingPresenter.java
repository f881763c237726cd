/*
 * Backs the settings screen with four independent server calls: sending an SMS code, verifying it,
 * signing out, and checking for an app update. Each call builds a JSON body where one is needed,
 * gets the API for the configured host from RetrofitFactory, composes RxSchedulers with the
 * activity and subscribes a BaseObserver. A reply with integer code 200 triggers the matching view
 * callback. Other codes toast the reply's msg, parse failures toast a fixed message, and transport
 * errors toast the observer's message. getCode differs: on success it calls nothing on the view,
 * and the view contract has no callback for a sent code.
 */
package com.ixdebex.music.ui.setting.presenter;

import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.setting.contract.SettingContract;

import okhttp3.RequestBody;

public class SettingPresenter implements SettingContract.Presenter {
    private SettingContract.View mView;

    public SettingPresenter(SettingContract.View view) {
        mView = view;
    }

    @Override
    public void getCode(final AppActivity activity, String phone, int sendType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            // Builds the same phone and sendType body as the code request in the phone-reset flow.
            jsonObject.put("sendType", sendType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).sendSmsCode(requestBody).compose(RxSchedulers.compose(activity)).subscribe(new BaseObserver<JSONObject>(activity) {
            @Override
            protected void onHandleSuccess(JSONObject response) {
                try {
                    int code = 0;
                    if (response.containsKey("code")) {
                        code = response.getInteger("code");
                    }
                    // Only failures are acted on. A 200 reply ends here with no view update, and a
                    // reply without a code counts as 0 and toasts its msg.
                    if (code != 200) {
                        ToastUtils.show(response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
    public void checkUpdate(final AppActivity activity, int versionCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("versionCode", versionCode);
            // deviceType is the constant android; versionCode is passed through from the caller.
            jsonObject.put("deviceType", "android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).check(requestBody).compose(RxSchedulers.compose(activity)).subscribe(new BaseObserver<JSONObject>(activity) {
            @Override
            protected void onHandleSuccess(JSONObject response) {
                try {
                    int code = 0;
                    if (response.containsKey("code")) {
                        code = response.getInteger("code");
                    }
                    if (code == 200) {
                        // The data object is passed on without parsing; if data is absent,
                        // getJSONObject returns null and the view receives null.
                        JSONObject object = response.getJSONObject("data");
                        mView.checkUpdate(object);
                    } else {
                        ToastUtils.show(response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
    public void verifyCode(final AppActivity activity, String phone, final int type, final String smsCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("sendType", type);
            jsonObject.put("code", smsCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).verifyCode(requestBody).compose(RxSchedulers.compose(activity)).subscribe(new BaseObserver<JSONObject>(activity) {
            @Override
            protected void onHandleSuccess(JSONObject response) {
                try {
                    int code = 0;
                    if (response.containsKey("code")) {
                        code = response.getInteger("code");
                    }
                    if (code == 200) {
                        // type and smsCode are taken from the call's own arguments, captured as
                        // finals, not from the reply.
                        mView.verifySuccess(type, smsCode);
                    } else {
                        ToastUtils.show(response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
    public void loginOut(final AppActivity activity) {
        // signOut takes no body, and the view hears of the sign-out only after the server answers
        // 200.
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).signOut().compose(RxSchedulers.compose(activity)).subscribe(new BaseObserver<JSONObject>(activity) {
            @Override
            protected void onHandleSuccess(JSONObject response) {
                try {
                    int code = 0;
                    if (response.containsKey("code")) {
                        code = response.getInteger("code");
                    }
                    if (code == 200) {
                        // Nothing else happens here on success; the presenter keeps no state of
                        // its own beyond the view.
                        mView.loginOutSuccess();
                    } else {
                        ToastUtils.show(response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("请求异常");
                }
            }

            @Override
            protected void onHandleError(String message) {
                ToastUtils.show(message);
            }
        });
    }
}
