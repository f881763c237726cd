/*
 * Fetches the child categories of one parent id from the class-list endpoint and hands them to the
 * exams view. loadList builds a JSON body and posts it through the shared Retrofit client with the
 * activity-bound schedulers. It then reads the response's code and msg fields. A code of "200"
 * parses data into CategoryEntity objects for showList. Any other code, or a transport error,
 * toasts a message and calls showList with null.
 */
package com.ixdebex.music.ui.exams.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.exams.contract.ExamsContract;
import com.ixdebex.music.ui.home.model.CategoryEntity;

import java.util.List;

import okhttp3.RequestBody;

public class ExamsPresenter implements ExamsContract.Presenter{
    private ExamsContract.View mView;

    public ExamsPresenter(ExamsContract.View view) {
        this.mView = view;
    }

    @Override
    public void loadList(AppActivity activity, String parentId) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("parentId", parentId);
            // subChild is sent as false on every call, so the body looks like
            // {"parentId":"3","subChild":false}.
            jsonRequest.put("subChild", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        RequestBody requestBody = RetrofitFactory.getRequestBody(jsonRequest.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity)
                .classList(requestBody)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            // A response without a code key keeps this default, fails the "200"
                            // test and takes the failure branch.
                            String code = "";
                            String msg = "";
                            if (jsonObject.containsKey("code")){
                                code = jsonObject.getString("code");
                            }
                            if (jsonObject.containsKey("msg")){
                                msg = jsonObject.getString("msg");
                            }
                            // getString turns a numeric 200 into "200" as well, so the check
                            // passes whether the server sends the code as a number or a string.
                            if (code.equals("200")){
                                //请求成功
                                List<CategoryEntity> entityList = JSON.parseArray(jsonObject.getString("data"),CategoryEntity.class);
                                mView.showList(entityList);
                            }else{
                                //请求失败
                                ToastUtils.show(msg);
                                // A null list stops the spinner and keeps the items shown.
                                mView.showList(null);
                            }
                        }catch (Exception ex){
                            // If data fails to parse, the error is only logged and showList is
                            // never called for this request.
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    protected void onHandleError(String errorMsg) {
                        // Transport errors are toasted, and a null list stops the spinner.
                        ToastUtils.show(errorMsg);
                        mView.showList(null);
                    }
                });
    }

}
