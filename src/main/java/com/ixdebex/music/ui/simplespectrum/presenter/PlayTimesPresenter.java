/*
 * Reports one play of the item with the given id by posting a body holding only that id to the
 * playTimes endpoint. Both callbacks are empty, so the reply and any error are ignored and the
 * caller gets no result.
 */
package com.ixdebex.music.ui.simplespectrum.presenter;

import com.alibaba.fastjson.JSONObject;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;

import okhttp3.RequestBody;

public class PlayTimesPresenter {

    /**
     * The class keeps no state, so one instance can serve any number of calls, and each call
     * starts its own request.
     */
    public void playTimes(AppActivity mContext, int id) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 通过 RetrofitFactory 创建 requestBody 对象
        RequestBody requestBody = RetrofitFactory.getRequestBody(jo.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), mContext).playTimes(requestBody)
                .compose(RxSchedulers.compose(mContext))
                .subscribe(new BaseObserver<JSONObject>(mContext) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {

                    }

                    @Override
                    protected void onHandleError(String errorMessage) {

                    }
                });
    }
}
