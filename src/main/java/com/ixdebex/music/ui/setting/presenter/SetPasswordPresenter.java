/*
 * Submits a new password together with its verification code to the setPassword endpoint, and
 * tells the view when the server replies with code 200. Other codes show the reply's msg,
 * transport errors show the observer's message, and parse failures are only printed.
 */
package com.ixdebex.music.ui.setting.presenter;

import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.setting.contract.SetPasswordContract;

import okhttp3.RequestBody;

public class SetPasswordPresenter implements SetPasswordContract.Presenter {
    private SetPasswordContract.View mView;

    public SetPasswordPresenter(SetPasswordContract.View view) {
        mView = view;
    }

    @Override
    public void setNewPassWord(final AppActivity activity, String passWord, String verifyCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("verifyCode", verifyCode);
            // The body holds verifyCode and password; neither value is checked before sending.
            jsonObject.put("password", passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).setPassword(requestBody).compose(RxSchedulers.compose(activity)).subscribe(new BaseObserver<JSONObject>(activity) {
            @Override
            protected void onHandleSuccess(JSONObject response) {
                try {
                    // Because of the string defaults, a reply that lacks code never matches "200",
                    // and one that lacks msg toasts an empty string.
                    String code = "";
                    String msg = "";
                    if (response.containsKey("code")) {
                        code = response.getString("code");
                    }
                    if (response.containsKey("msg")) {
                        msg = response.getString("msg");
                    }
                    if (code.equals("200")) {
                        // The password is not passed back; the view only learns that the call
                        // succeeded.
                        mView.setPassWordSuccess();
                    } else {
                        ToastUtils.show(msg);
                    }
                } catch (Exception e) {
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
