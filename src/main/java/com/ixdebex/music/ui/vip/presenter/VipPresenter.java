/*
 * Sends membership requests to the server and passes the results to the view. Each method builds a
 * JSON body, posts it through the Retrofit client for the configured host, and handles the reply
 * in a BaseObserver. A code of 200 sends the data field to the view, and any other code shows the
 * reply's msg as a toast. A reply without a code counts as 0, so it also takes the toast path.
 * Transport errors arrive as a message string and are shown as a toast too.
 */
package com.ixdebex.music.ui.vip.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.vip.contract.VipContract;
import com.ixdebex.music.ui.vip.model.VipBean;

import java.util.List;

import okhttp3.RequestBody;

public class VipPresenter implements VipContract.Presenter {
    private VipContract.View mView;

    public VipPresenter(VipContract.View v) {
        this.mView = v;
    }

    @Override
    public void loadVipList(AppActivity appActivity, int page) {
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            // Each requested page holds at most 20 plans.
            json.put("size", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(json.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), appActivity).vipList(body).compose(RxSchedulers.compose(appActivity))
                .subscribe(new BaseObserver<JSONObject>(appActivity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.containsKey("code")?jsonObject.getInteger("code"):0;
                            if (code == 200) {
                                // The data field is parsed as an array of VipBean. A parse failure
                                // lands in the catch below and shows a generic error toast.
                                List<VipBean>vipBeans = JSON.parseArray(jsonObject.getString("data"),VipBean.class);
                                mView.showVipList(vipBeans);
                            } else {
                                ToastUtils.show(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show("请求异常");
                        }
                    }

                    @Override
                    protected void onHandleError(String t) {
                        ToastUtils.show(t);
                    }
                });
    }

    @Override
    public void openVip(AppActivity appActivity,int typeId,final int payType) {
        JSONObject json = new JSONObject();
        try {
            // orderType is always 3 here; typeId and payType are passed on from the caller
            // unchanged.
            json.put("orderType",3);
            json.put("typeId", typeId);
            json.put("payType", payType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(json.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), appActivity).pay(body).compose(RxSchedulers.compose(appActivity))
                .subscribe(new BaseObserver<JSONObject>(appActivity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            // Same check as the list reply: a missing code counts as failure.
                            int code = jsonObject.containsKey("code")?jsonObject.getInteger("code"):0;
                            if (code == 200) {
                                Log.d("TAG", "onHandleSuccess: "+jsonObject);
                                // payType is captured from the call, so the view learns which
                                // payment type the returned data string was requested for.
                                mView.pay(payType, jsonObject.getString("data"));
                            } else {
                                ToastUtils.show(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show("请求异常");
                        }
                    }

                    @Override
                    protected void onHandleError(String t) {
                        ToastUtils.show(t);
                    }
                });
    }

}
