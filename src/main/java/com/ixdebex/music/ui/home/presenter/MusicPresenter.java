/*
 * Loads accompaniment tracks and the province list for a music screen. loadMusicData posts a
 * paging and filter body to accompanimentList and passes the parsed Music list to showMusicList.
 * Every failure path, whether a non-200 code, an exception or a transport error, toasts and then
 * calls showFail. loadProvinceData fetches provinces with no body, passes them to showProvinceList
 * and only toasts on failure. As in HomePresenter, code is read as an Integer and compared with
 * 200.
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
import com.ixdebex.music.ui.home.contract.MusicContract;
import com.ixdebex.music.ui.home.model.Music;
import com.ixdebex.music.ui.home.model.ProvinceEntity;

import java.util.List;

import okhttp3.RequestBody;

public class MusicPresenter implements MusicContract.Presenter {

    private MusicContract.View mView;
    private int page = 1;
    private int size = 1;

    public MusicPresenter(MusicContract.View mView){
        this.mView = mView;
    }

    @Override
    public void loadMusicData(AppActivity activity, int page,String name,String type,Long id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // page here is the method parameter, which shadows the field of the same name, so the
            // caller decides which page to request; each request asks for 15 items, with
            // isCollection sent as false.
            jsonObject.put("page",page);
            jsonObject.put("size",15);
            jsonObject.put("isCollection",false);
            jsonObject.put("name",name);
            jsonObject.put("type",type);
            // id is a boxed Long and may be null; it goes into the body under provinceId as given,
            // alongside the name and type filters.
            jsonObject.put("provinceId",id);
        }catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),activity).accompanimentList(body)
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
                                List<Music> list = JSON.parseArray(jsonObject.getString("data"), Music.class);
                                mView.showMusicList(list);
                            } else {
                                ToastUtils.show(jsonObject.getString("msg"));
                                // showFail follows the toast on this branch, in the catch and in
                                // onHandleError, so the view is told of every failed request
                                // whichever way it fails.
                                mView.showFail();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastUtils.show("请求异常");
                            mView.showFail();
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        ToastUtils.show(msg);
                        mView.showFail();
                    }
                });
    }

    @Override
    public void loadProvinceData(AppActivity activity) {
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),activity).provinceList()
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
                                // data must be an array of ProvinceEntity; unlike loadMusicData,
                                // the failure paths here only toast and never call the view.
                                List<ProvinceEntity> list = JSON.parseArray(jsonObject.getString("data"), ProvinceEntity.class);
                                mView.showProvinceList(list);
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
}
