/*
 * Sends collection requests for one item, identified by a type and typeId pair, and reports the
 * server's answer to the attached view. Each of the three methods builds the same two-field JSON
 * body and posts it through the Retrofit service for the current host. The call runs through the
 * activity's scheduler transformer, and the reply is handled in a BaseObserver. A reply counts as
 * success only when its numeric code is 200; any other code shows the server's msg as a toast and
 * leaves the view uncalled.
 */
package com.ixdebex.music.ui.question.presenter;

import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.question.contract.CollectionContract;

import okhttp3.RequestBody;

public class CollectionPresenter implements CollectionContract.Presenter {

    /**
     * Read when a reply arrives, not when the request is sent, so a view swapped in through
     * setmView before a response lands receives that response's callback.
     */
    private CollectionContract.View mView;

    public CollectionPresenter(CollectionContract.View view) {
        this.mView = view;
    }

    public void setmView(CollectionContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void addCollection(AppActivity activity, String type, String typeId) {
        // The body is {"type": type, "typeId": typeId}; all three methods send the same two keys,
        // so the server tells add, delete and query apart only by endpoint.
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("typeId", typeId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RetrofitFactory.getRequestBody(params.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity)
                .addCollection(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {
                        try {
                            // A missing code defaults to 0 and falls into the failure branch; a
                            // code key that is present but null or non-numeric makes the unboxing
                            // or conversion throw, so the catch shows the generic toast instead of
                            // msg.
                            int code = result.containsKey("code") ? result.getInteger("code") : 0;

                            // Only an exact 200 reaches the view; a reply of
                            // {"code":500,"msg":"..."} toasts that msg, and addSucess is not
                            // called.
                            if (code == 200) {
                                //收藏成功
                                mView.addSucess();
                            } else {
                                String msg = result.getString("msg");
                                ToastUtils.show(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception during handling, including one thrown by the view
                            // callback, ends here with a fixed toast, and the view is not told.
                            ToastUtils.show("请求异常");
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        // Errors reported by BaseObserver only toast; no view method runs, so the
                        // view keeps whatever state it had.
                        ToastUtils.show(msg);
                    }
                });
    }

    @Override
    public void deleteCollection(AppActivity activity, String type, String typeId) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("typeId", typeId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RetrofitFactory.getRequestBody(params.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity)
                .deleteCollection(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {
                        try {
                            // Same code parsing as addCollection: an absent code gives 0, and a
                            // null or non-numeric one lands in the catch.
                            int code = result.containsKey("code") ? result.getInteger("code") : 0;

                            if (code == 200) {
                                //取消收藏成功
                                mView.deleteSucess();
                            } else {
                                String msg = result.getString("msg");
                                ToastUtils.show(msg);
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

    @Override
    public void isCollection(AppActivity activity, String type, String typeId) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("typeId", typeId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RetrofitFactory.getRequestBody(params.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity)
                .isCollection(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {
                        try {
                            int code = result.containsKey("code") ? result.getInteger("code") : 0;

                            if (code == 200) {

                                // The data field is passed to the view as raw text, or as null if
                                // absent; the view decides how that text maps to a collected or
                                // uncollected state.
                                mView.isCollection(result.getString("data"));
                            } else {
                                String msg = result.getString("msg");
                                ToastUtils.show(msg);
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
