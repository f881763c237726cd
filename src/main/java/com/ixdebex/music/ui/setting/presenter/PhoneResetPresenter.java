/*
 * Changes the account phone number in two server calls: sendSmsCode with the phone and send type,
 * then bindTelephone with the new number and the code the user received. Each reply is checked for
 * code 200 before the view is notified, and other codes toast the reply's msg. The two replies are
 * parsed differently. getCode reads code as an integer and toasts a fixed message if parsing
 * fails, while setNewPhone compares code as a string and only prints parse errors.
 */
package com.ixdebex.music.ui.setting.presenter;

import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.setting.contract.PhoneResetContract;

import okhttp3.RequestBody;

public class PhoneResetPresenter implements PhoneResetContract.Presenter {
    private PhoneResetContract.View mView;

    public PhoneResetPresenter(PhoneResetContract.View view) {
        mView = view;
    }

    @Override
    public void getCode(final AppActivity activity, String phone, int sendType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            // sendType is sent as given; nothing here checks its value.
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
                    if (code == 200) {
                        // Nothing from the reply's data reaches the view, because getCodeSuccess
                        // takes no arguments.
                        mView.getCodeSuccess();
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
    public void setNewPhone(final AppActivity activity, final String phone, String verifyCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("verifyCode", verifyCode);
            // The key here is telephone, unlike the phone key used when requesting the code.
            jsonObject.put("telephone", phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).bindTelephone(requestBody).compose(RxSchedulers.compose(activity)).subscribe(new BaseObserver<JSONObject>(activity) {
            @Override
            protected void onHandleSuccess(JSONObject response) {
                try {
                    // Code and msg are read as strings with empty defaults. A missing code
                    // therefore never equals "200", and a missing msg toasts an empty string. A
                    // numeric 200 still matches, because getString converts the value to its text
                    // form.
                    String code = "";
                    String msg = "";
                    if (response.containsKey("code")) {
                        code = response.getString("code");
                    }
                    if (response.containsKey("msg")) {
                        msg = response.getString("msg");
                    }
                    if (code.equals("200")) {
                        // Passes back the number the user entered, which the callback captures as
                        // a final parameter.
                        mView.setPhoneSuccess(phone);
                    } else {
                        ToastUtils.show(msg);
                    }
                } catch (Exception e) {
                    // Unlike the getCode handler, a failure here only prints the stack trace, so
                    // the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            protected void onHandleError(String message) {
                ToastUtils.show(message);
            }
        });
    }
}
