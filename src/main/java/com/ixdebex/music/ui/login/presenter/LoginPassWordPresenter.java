/*
 * Performs password login: builds a JSON body from phone, password and device fields, posts it
 * through the shared Retrofit client, and reads the reply's own "code". A 200 reply carries the
 * user under "data", which is converted into a CustomEntity and passed to the view. Any other code
 * toasts the server message and tells the view to show its error state, while transport errors
 * only toast.
 */
package com.ixdebex.music.ui.login.presenter;

import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.login.contract.LoginPassWordContract;
import com.ixdebex.music.ui.login.entity.CustomEntity;

import okhttp3.RequestBody;

public class LoginPassWordPresenter implements LoginPassWordContract.Presenter {

    private LoginPassWordContract.View mView;

    public LoginPassWordPresenter(LoginPassWordContract.View homeView) {
        this.mView = homeView;
    }


    @Override
    public void login(AppActivity context, String phone, String password, String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("password", password);
            // The type argument is sent under deviceToken; loginDevice is always empty and
            // loginDeviceType is fixed to android.
            jsonObject.put("deviceToken", type);
            jsonObject.put("loginDevice", "");
            jsonObject.put("loginDeviceType", "android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody loginfo = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),context)
                .loginPwd(loginfo)
                .compose(RxSchedulers.compose(context))
                .subscribe(new BaseObserver<JSONObject>(context) {
            @Override
            protected void onHandleSuccess(JSONObject data) {
                try {
                    int code = 0;
                    if (data.containsKey("code"))
                        code = data.getInteger("code");
                    if (code == 200) {
                        // The nested "data" object is converted to CustomEntity by fastjson before
                        // the view receives it.
                        CustomEntity customEntity = data.getObject("data", CustomEntity.class);
                        mView.showLonginView(customEntity);
                    } else {
                        String msg = data.getString("msg");
                        ToastUtils.show(msg);
                        // A non-200 reply triggers both the toast and showErrorView, but
                        // onHandleError below only toasts, so the view gets no error callback
                        // there.
                        mView.showErrorView();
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
}
