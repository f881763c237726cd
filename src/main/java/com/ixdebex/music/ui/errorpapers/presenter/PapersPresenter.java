/*
 * Sends a paged request for a list of papers and turns the JSON reply into PapersBean objects for
 * the view. A reply whose code is "200" has its data array parsed and given to showList. Any other
 * code, and any request error reported by BaseObserver, shows a toast and calls showFail. The host
 * comes from AppConfig, and the calling activity is used both to build the Retrofit instance and
 * for the Rx scheduling transform.
 */
package com.ixdebex.music.ui.errorpapers.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.errorpapers.contract.PapersContract;
import com.ixdebex.music.ui.papers.model.PapersBean;

import java.util.List;

import okhttp3.RequestBody;

public class PapersPresenter implements PapersContract.Presenter {

    /**
     * The view given at construction receives every result of every request made by this
     * presenter.
     */
    private PapersContract.View mView;

    public PapersPresenter(PapersContract.View view) {
        mView = view;
    }

    @Override
    public void loadList(AppActivity context, int page) {
        JSONObject param = new JSONObject();
        try {
            param.put("page", page);
            // The page size is fixed at 15 here, and the activity passes the same 15 when it lays
            // out each page.
            param.put("size", 15);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(param.toString());
        // The scheduling transform built from the activity is applied before subscribing, so the
        // callbacks below run under whatever threading RxSchedulers.compose sets up.
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), context).examWronglist(body)
                .compose(RxSchedulers.compose(context))
                .subscribe(new BaseObserver<JSONObject>(context) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {

                        try {
                            // A reply without a code keeps the empty string, which fails the "200"
                            // check and goes to the failure branch.
                            String code = "";
                            if (jsonObject.containsKey("code")) {
                                code = jsonObject.getString("code");
                            }
                            String message = "";
                            if (jsonObject.containsKey("msg")) {
                                message = jsonObject.getString("msg");
                            }
                            if (code.equals("200")) {
                                // The data field is read as a JSON array text and mapped to
                                // PapersBean objects with fastjson.
                                List<PapersBean> list = JSON.parseArray(jsonObject.getString("data"), PapersBean.class);
                                mView.showList(list);
                            } else {
                                ToastUtils.show(message);
                                // The msg text, or an empty string when msg is absent, is toasted
                                // before the view is told of the failure.
                                mView.showFail();
                            }
                        } catch (Exception e) {
                            // An exception while reading the reply is only printed, so the view
                            // receives neither showList nor showFail for that request.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        // Request errors reported by BaseObserver are toasted and passed to
                        // showFail. showList is not called.
                        ToastUtils.show(msg);
                        mView.showFail();
                    }
                });

    }

}
