/*
 * Fetches the daily papers for one type from the server and hands them to the view. loadList posts
 * a JSON body holding only the type to the dailyExam endpoint. The reply is handled on the
 * observer: a "200" code parses the data array into PapersBean objects for showList. Any other
 * code shows the server's message as a toast. Transport errors also end in a toast, so in those
 * cases the view is never called.
 */
package com.ixdebex.music.ui.daily.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.daily.contract.DailyPapersContract;
import com.ixdebex.music.ui.papers.model.PapersBean;

import java.util.List;

import okhttp3.RequestBody;

public class DailyPapersPresenter implements DailyPapersContract.Presenter {
    /**
     * The view is fixed at construction and is the only target for results.
     */
    private DailyPapersContract.View mView;

    public DailyPapersPresenter(DailyPapersContract.View view) {
        this.mView = view;
    }

    @Override
    public void loadList(AppActivity activity, String type) {

        JSONObject root = new JSONObject();
        try {
            root.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(root.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity)
                .dailyExam(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            // Both fields default to empty, so a reply with no code goes to the
                            // toast branch, and with no msg that toast is empty.
                            String code = "", msg = "";
                            if (jsonObject.containsKey("code")) {
                                code = jsonObject.getString("code");
                            }
                            if (jsonObject.containsKey("msg")) {
                                msg = jsonObject.getString("msg");
                            }
                            // The code is read as a string, so a reply that sends 200 as a number
                            // or as text both match here.
                            if (code.equals("200")) {
                                // If data is missing or not an array of papers, parsing throws and
                                // the catch below skips showList, so the list and spinner keep
                                // their previous state.
                                List<PapersBean> list = JSON.parseArray(jsonObject.getString("data"), PapersBean.class);
                                mView.showList(list);
                            } else {
                                ToastUtils.show(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        // The message comes from BaseObserver, not from a server reply body.
                        ToastUtils.show(msg);
                    }
                });
    }
}
