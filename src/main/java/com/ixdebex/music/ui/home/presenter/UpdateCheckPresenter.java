/*
 * Asks the check endpoint about an update, sending the caller's version code with deviceType
 * android, and on code 200 hands the reply's data object to the view's checkUpdate; every other
 * outcome either stays silent or toasts.
 */
package com.ixdebex.music.ui.home.presenter;

import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.home.contract.UpdateCheckContract;

import okhttp3.RequestBody;

public class UpdateCheckPresenter implements UpdateCheckContract.Presenter {

    private UpdateCheckContract.View mView;

    public UpdateCheckPresenter(UpdateCheckContract.View mView){
        this.mView=mView;
    }

    @Override
    public void checkUpdate(AppActivity activity, int code) {
        JSONObject jsonObject = new JSONObject();
        try {
            // This code is the caller's version number; the local code declared inside
            // onHandleSuccess below is a separate variable that holds the reply code.
            jsonObject.put("versionCode",code);
            jsonObject.put("deviceType","android");
        }catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),activity).check(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            int code = 0;
                            if (jsonObject.containsKey("code")) {
                                code = jsonObject.getInteger("code");
                            }
                            // Only 200 reaches the view; any other code neither toasts nor calls
                            // the view, so nothing visible happens.
                            if (code == 200) {
                                // getJSONObject hands data over as a JSONObject, and a missing
                                // data key passes null to checkUpdate.
                                mView.checkUpdate(jsonObject.getJSONObject("data"));
                            }
                        }catch (Exception e){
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
