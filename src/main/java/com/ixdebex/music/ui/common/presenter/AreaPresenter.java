/*
 * Fetches province and college lists from the server and hands them to the view given at
 * construction. Both loads follow one path: RetrofitFactory builds the service for AppConfig's
 * host, RxSchedulers.compose is applied with the activity, and a BaseObserver receives the JSON
 * reply. A reply counts as success only when its code field is 200. Then its data field is parsed
 * into entity objects for the view. Otherwise the reply's msg is toasted.
 */
package com.ixdebex.music.ui.common.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.common.contract.AreaContract;
import com.ixdebex.music.ui.home.model.CollegeEntity;
import com.ixdebex.music.ui.home.model.ProvinceEntity;

import java.util.List;

/**
 *@description 地址选择
 */
public class AreaPresenter implements AreaContract.Presenter{

    /**
     * Set once in the constructor and called back on each successful load, so the view must stay
     * usable while a request is in flight.
     */
    private AreaContract.View mView;

    public AreaPresenter(AreaContract.View view){
        this.mView = view;
    }

    @Override
    public void loadProvinceData(AppActivity activity) {
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),activity)
                .provinceList()
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity){
                    @Override
                    protected void onHandleSuccess(JSONObject object) {
                        try {
                            // A missing code key leaves code at 0, which takes the msg branch. For
                            // example, a reply with data but no code shows a toast instead of the
                            // list.
                            int code = 0;
                            if (object.containsKey("code")){
                                code = object.getInteger("code");
                            }
                            if (code == 200){
                                // The list from parseArray goes to the view with no null or empty
                                // check, so showProvinceList has to handle an empty or missing
                                // data field.
                                List<ProvinceEntity> list = JSON.parseArray(object.getString("data"), ProvinceEntity.class);
                                mView.showProvinceList(list);
                            }else {
                                ToastUtils.show(object.getString("msg"));
                            }
                        }catch (Exception e){
                            // Parse failures and any exception thrown from the view callback both
                            // end here and show the generic request-error toast.
                            e.printStackTrace();
                            ToastUtils.show("请求异常");
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        // Failures reported by BaseObserver arrive as a message string and are
                        // shown unchanged, with no view callback.
                        ToastUtils.show(msg);
                    }
                });
    }

    @Override
    public void loadCollegeData(AppActivity activity) {
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),activity)
                .collegeList()
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity){
                    @Override
                    protected void onHandleSuccess(JSONObject object) {
                        try {
                            int code = 0;
                            if (object.containsKey("code")){
                                // Same check as the province load: only 200 is success, and a
                                // missing code counts as failure.
                                code = object.getInteger("code");
                            }
                            if (code == 200){
                                List<CollegeEntity> list = JSON.parseArray(object.getString("data"), CollegeEntity.class);
                                // As with provinces, the parsed list reaches showCollegeList
                                // unchecked.
                                mView.showCollegeList(list);
                            }else {
                                ToastUtils.show(object.getString("msg"));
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
