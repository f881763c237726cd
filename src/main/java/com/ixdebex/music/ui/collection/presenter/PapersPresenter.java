/*
 * Fetches one page of the user's collected papers from papersCollectionList, 20 per page, and
 * reports it to a PapersContract.View. It keeps no paging state: the caller passes the page number
 * on each call. Every failure path, whether a network error, a bad code or an unreadable reply,
 * ends in showFail.
 */
package com.ixdebex.music.ui.collection.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.collection.contract.PapersContract;
import com.ixdebex.music.ui.papers.model.PapersBean;

import java.util.List;

import okhttp3.RequestBody;

public class PapersPresenter implements PapersContract.Presenter {
    private PapersContract.View mView;

    public PapersPresenter(PapersContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void loadList(AppActivity activity, Integer page) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("page", page);
            // The page size is fixed here and is not a field, unlike the music and video
            // presenters.
            postData.put("size", 20);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        RequestBody requestBody = RetrofitFactory.getRequestBody(postData.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).papersCollectionList(requestBody)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject data) {
                        try {
                            // The code is read as a string, so both a numeric 200 and the text
                            // "200" pass; a missing code becomes an empty string and fails.
                            String code = data.containsKey("code") ? data.getString("code") : "";
                            // msg defaults to an empty string when the key is absent.
                            String msg = data.containsKey("msg") ? data.getString("msg") : "";
                            if (code.equals("200")){
                                List<PapersBean> list = JSON.parseArray(data.getString("data"), PapersBean.class);
                                mView.showList(list);
                            } else {
                                ToastUtils.show(msg);
                                // Lets the view learn that this page did not arrive.
                                mView.showFail();
                            }
                        } catch (Exception ex) {
                            // Failures here are only logged and passed on. No toast is shown,
                            // unlike Mp3Presenter and Mp4Presenter.
                            ex.printStackTrace();
                            mView.showFail();
                        }
                    }

                    @Override
                    protected void onHandleError(String message) {
                        ToastUtils.show(message);
                        mView.showFail();
                    }
                });
    }
}
