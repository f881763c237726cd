/*
 * Adds and removes a collection entry for an item, named by a type and a typeId, through the
 * addCollection and deleteCollection endpoints. Both methods send the same two-field body and
 * differ only in the endpoint and in the view callback, addSucess or deleteSucess, which runs only
 * for code 200. A non-200 code toasts the server msg, an exception toasts a fixed request-error
 * text, and a transport error toasts BaseObserver's message. None of these failure paths call the
 * view, so the view hears about success alone.
 */
package com.ixdebex.music.ui.home.presenter;

import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.home.contract.PlayMusicContract;

import okhttp3.RequestBody;

public class PlayMusicPresenter implements PlayMusicContract.Presenter {

    private PlayMusicContract.View mView;
    private int page = 1;
    private int size = 1;

    public PlayMusicPresenter(PlayMusicContract.View mView){
        this.mView = mView;
    }

    @Override
    public void addCollection(AppActivity activity, String type,String typeId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // type and typeId go into the body exactly as given; deleteCollection builds the same
            // two keys the same way.
            jsonObject.put("type",type);
            jsonObject.put("typeId",typeId);
        }catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),activity).addCollection(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            int code = 0;
                            if (jsonObject.containsKey("code")) {
                                // A code key holding null fails to unbox. That falls into
                                // the catch, and the generic toast is shown instead of the server
                                // message.
                                code = jsonObject.getInteger("code");
                            }
                            if (code == 200) {
                                // Only a 200 reaches the view here; the reply's data is not read
                                // at all.
                                mView.addSucess();
                            } else {
                                ToastUtils.show(jsonObject.getString("msg"));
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

    @Override
    public void deleteCollection(AppActivity activity,String type,String typeId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",type);
            jsonObject.put("typeId",typeId);
        }catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(jsonObject.toString());
        // Same body and reply handling as addCollection; only the endpoint and the success
        // callback differ.
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),activity).deleteCollection(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            int code = 0;
                            if (jsonObject.containsKey("code")) {
                                code = jsonObject.getInteger("code");
                            }
                            if (code == 200) {
                                mView.deleteSucess();
                            } else {
                                // For example, code 500 with a msg toasts that msg and makes no
                                // call on the view.
                                ToastUtils.show(jsonObject.getString("msg"));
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
