/*
 * Drives a two-pane album screen. loadList fetches the categories from getByDictType with the
 * fixed type video_album_type and passes them to showItem, while loadRightList and loadMore page
 * through videoAlbumList for one chosen type. The page field is the state the two paging calls
 * share: loadRightList resets it to 1 and delivers through showList, while loadMore advances it
 * and delivers through showMore, or undoes the step and calls showMoreFail. loadMore therefore has
 * to follow a loadRightList for the same type, or it continues from whatever page the previous
 * type reached. Codes are compared as strings.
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
import com.ixdebex.music.ui.home.contract.MusicSpectrumContract;
import com.ixdebex.music.ui.home.model.SpectrumLeftBean;
import com.ixdebex.music.ui.home.model.SpectrumRightBean;

import java.util.List;

import okhttp3.RequestBody;

public class MusicSpectrumPresenter implements MusicSpectrumContract.Presenter {

    private MusicSpectrumContract.View mView;
    /**
     * Current page of the album list, starting at 1. loadRightList writes it, loadMore writes it,
     * and loadMore's failure paths decrement it again.
     */
    private int page = 1;
    /**
     * Page size sent with each videoAlbumList request; both paging methods set it to 15 before
     * building the body, so the initial 1 is never sent.
     */
    private int size = 1;

    public MusicSpectrumPresenter(MusicSpectrumContract.View mView){
        this.mView = mView;
    }

    @Override
    public void loadList(AppActivity activity) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The dictionary type name is fixed; the reply's data must be an array of
            // SpectrumLeftBean.
            jsonObject.put("type","video_album_type");
        }catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),activity).getByDictType(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            // code and msg default to empty strings; a reply without a code key
                            // never equals "200" and falls to the toast branch.
                            String code = "";
                            String msg = "";
                            if (jsonObject.containsKey("code")) {
                                code = jsonObject.getString("code");
                            }
                            if (jsonObject.containsKey("msg")) {
                                msg = jsonObject.getString("msg");
                            }
                            if (code.equals("200")) {
                                List<SpectrumLeftBean> list = JSON.parseArray(jsonObject.getString("data"), SpectrumLeftBean.class);
                                mView.showItem(list);
                            }else {
                                ToastUtils.show(msg);
                            }
                        }catch (Exception e){
                            // In loadList and loadRightList an exception is only logged, and the
                            // view gets no call on this path.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    @Override
    public void loadRightList(AppActivity activity,String type) {
        // Resetting page to 1 restarts paging for the given type, so the first loadMore after this
        // asks for page 2.
        size = 15;
        page = 1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page",page);
            jsonObject.put("size",size);
            jsonObject.put("type",type);
        }catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),activity).videoAlbumList(body)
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
                                List<SpectrumRightBean> list = JSON.parseArray(jsonObject.getString("data"), SpectrumRightBean.class);
                                // showList receives the first page only; each later page goes to
                                // showMore.
                                mView.showList(list);
                            }else {
                                // A non-200 first page only toasts: page stays 1 and no failure
                                // callback reaches the view.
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

    @Override
    public void loadMore(AppActivity activity,String type) {
        size = 15;
        // page advances before the request is sent and is rolled back if the call fails, so the
        // next call asks for the same page again. For example, loadRightList sets page 1, and two
        // successful loadMore calls then request pages 2 and 3.
        page = page + 1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page",page);
            jsonObject.put("size",size);
            jsonObject.put("type",type);
        }catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),activity).videoAlbumList(body)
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
                                List<SpectrumRightBean> list = JSON.parseArray(jsonObject.getString("data"), SpectrumRightBean.class);
                                mView.showMore(list);
                            }else {
                                ToastUtils.show(msg);
                                page = page - 1;
                                mView.showMoreFail();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // The catch also runs if showMore itself throws, so a page that did
                            // arrive is rolled back too and showMoreFail is called after showMore.
                            page = page - 1;
                            mView.showMoreFail();
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        ToastUtils.show(msg);
                        page = page - 1;
                        mView.showMoreFail();
                    }
                });
    }
}
