/*
 * Loads one page of list entries for a JianPuContract.View. loadList packs the filters and the
 * page into a JSON body and posts it through the Retrofit service. On a 200 code, the observer
 * parses the reply's data into SolfeggioEntity items and passes them to showList. Every other
 * outcome ends in showFail: a non-200 code, a parse failure or a transport error. So the view gets
 * exactly one of its two callbacks per handled reply.
 */
package com.ixdebex.music.ui.simplespectrum.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.simplespectrum.contract.JianPuContract;
import com.ixdebex.music.ui.simplespectrum.model.SolfeggioEntity;

import java.util.List;

import okhttp3.RequestBody;

public class JianPuPresenter implements JianPuContract.Presenter {

    /**
     * The view that receives results; it is set once in the constructor and called from the
     * observer callbacks.
     */
    private JianPuContract.View mView;

    public JianPuPresenter(JianPuContract.View view) {
        mView = view;
    }

    @Override
    public void loadList(AppActivity mContext, int page, Integer catId, Long provinceId, Long collegeId,  Integer subject, boolean collection) {
        // The size is fixed at 20 for every page, and the nullable filters are put into the body
        // as given, including null.
        JSONObject jo = new JSONObject();
        try {
            jo.put("catId", catId);
            jo.put("provinceId", provinceId);
            jo.put("collegeId", collegeId);
            jo.put("subject", subject);
            jo.put("collection", collection);
            jo.put("page", page);
            jo.put("size", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 通过 RetrofitFactory 创建 requestBody 对象
        RequestBody requestBody = RetrofitFactory.getRequestBody(jo.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), mContext).solfeggioList(requestBody)
                .compose(RxSchedulers.compose(mContext))
                .subscribe(new BaseObserver<JSONObject>(mContext) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {
                        try {
                            // A missing code or msg becomes an empty string, so the equals check
                            // below cannot throw on it, and a reply without a code counts as a
                            // failure.
                            String code = result.containsKey("code") ? result.getString("code") : "";
                            String msg = result.containsKey("msg") ? result.getString("msg") : "";
                            if (code.equals("200")) {
                                // A parse failure is caught below, and the view then gets showFail.
                                List<SolfeggioEntity> modelList = JSON.parseArray(result.getString("data"), SolfeggioEntity.class);
                                mView.showList(modelList);
                            } else {
                                // On a non-200 code the server message is shown and the view is
                                // told that the load failed.
                                ToastUtils.show(msg);
                                mView.showFail();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception in the success path, including one thrown from
                            // showList itself, also reports failure to the view.
                            mView.showFail();
                        }
                    }

                    @Override
                    protected void onHandleError(String errorMessage) {
                        // Transport errors show a toast, and the view is told the load failed.
                        ToastUtils.show(errorMessage);
                        mView.showFail();
                    }
                });
    }

}
