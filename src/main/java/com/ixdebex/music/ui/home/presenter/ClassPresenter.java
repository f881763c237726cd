/*
 * Loads category lists for a class screen in two steps. loadList asks the classList endpoint for
 * the level under parentId 0 without sub-children and hands the result to the view's showItem.
 * loadRightList asks the same endpoint for the children of a chosen id and hands them to showList.
 * Both build a JSON body, wrap it with RetrofitFactory.getRequestBody, run the call through
 * RxSchedulers.compose(activity) and take the reply in a BaseObserver. The only shared state is
 * the view, set once in the constructor and used by both callbacks.
 */
package com.ixdebex.music.ui.home.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.home.contract.ClassContract;
import com.ixdebex.music.ui.home.model.CategoryEntity;

import java.util.List;

import okhttp3.RequestBody;

public class ClassPresenter implements ClassContract.Presenter {

    /**
     * Receives the parsed category lists; it is assigned only in the constructor.
     */
    private ClassContract.View mView;

    public ClassPresenter(ClassContract.View mView){
        this.mView = mView;
    }

    @Override
    public void loadList(AppActivity activity) {
        JSONObject jsonObject = new JSONObject();
        try {
            // parentId 0 with subChild false is the request for the first list; loadRightList
            // sends the chosen id with subChild true instead.
            jsonObject.put("parentId",0);
            jsonObject.put("subChild",false);
        }catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),activity).classList(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            // code and msg default to empty strings, so a reply with no code key
                            // never equals "200" and takes the toast branch, showing msg, which is
                            // then empty if msg is missing too.
                            String code = "";
                            String msg = "";
                            if (jsonObject.containsKey("code")) {
                                code = jsonObject.getString("code");
                            }
                            if (jsonObject.containsKey("msg")) {
                                msg = jsonObject.getString("msg");
                            }
                            // code is compared as a string here, while HomePresenter reads it as
                            // an Integer; any non-200 code toasts the server msg and makes no call
                            // on the view.
                            if (code.equals("200")) {
                                // data must be a JSON array of CategoryEntity objects; if the data
                                // key is missing, parseArray gets null and showItem receives a
                                // null list rather than an exception being raised.
                                List<CategoryEntity> list = JSON.parseArray(jsonObject.getString("data"), CategoryEntity.class);
                                mView.showItem(list);
                            }else {
                                ToastUtils.show(msg);
                            }
                        }catch (Exception e){
                            // A parse error or an exception thrown by the view is only logged
                            // here; no toast is shown and the view gets no call, so nothing on
                            // screen changes.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        // Transport or HTTP failures that BaseObserver reports arrive here and are
                        // toasted with its message; the view is not told.
                        ToastUtils.show(msg);
                    }
                });
    }

    @Override
    public void loadRightList(AppActivity activity,String classId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // classId is sent as given, as a string parentId, with subChild true; the reply is
            // parsed exactly as in loadList but delivered to showList instead of showItem.
            jsonObject.put("parentId",classId);
            jsonObject.put("subChild",true);
        }catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),activity).classList(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            String code = "";
                            String msg = "";
                            if (jsonObject.containsKey("code")) {
                                code = jsonObject.getString("code");
                            }
                            if (jsonObject.containsKey("msg")) {
                                msg = jsonObject.getString("msg");
                            }
                            if (code.equals("200")) {
                                List<CategoryEntity> list = JSON.parseArray(jsonObject.getString("data"), CategoryEntity.class);
                                mView.showList(list);
                            }else {
                                ToastUtils.show(msg);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }
}
