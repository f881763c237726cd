/*
 * Fetches four independent blocks of the home screen, the banner, daily solfeggio, daily video and
 * the good and hot lists, each through its own RetrofitFactory endpoint. Every method takes the
 * same path: build a JSON body where the endpoint needs one, run the call through
 * RxSchedulers.compose(activity), read the code as an Integer, and on 200 parse data into typed
 * lists for exactly one view method. Any other code toasts the server msg, and any exception
 * inside the success callback toasts a fixed request-error text. The methods share only the view,
 * so they can be called in any order and may overlap.
 */
package com.ixdebex.music.ui.home.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.home.contract.HomeContract;
import com.ixdebex.music.ui.home.model.HomeBean;
import com.ixdebex.music.ui.home.model.HomeGoodBean;
import com.ixdebex.music.ui.home.model.HomeHotBean;
import com.ixdebex.music.ui.home.model.VideoBean;
import com.ixdebex.music.ui.simplespectrum.model.SolfeggioEntity;

import java.util.List;

import okhttp3.RequestBody;

public class HomePresenter implements HomeContract.Presenter {

    private HomeContract.View mView;

    public HomePresenter(HomeContract.View mView){
        this.mView=mView;
    }

    @Override
    public void loadBannerData(AppActivity activity) {
        JSONObject jsonObject = new JSONObject();
        try {
            // position home_top is the only field sent; the reply's data must be an array of
            // HomeBean.
            jsonObject.put("position","home_top");
        }catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),activity).getBanner(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            // code defaults to 0, so a reply without a code key goes to the else
                            // branch and toasts msg; if msg is missing as well, null is passed to
                            // ToastUtils.show.
                            int code = 0;
                            if (jsonObject.containsKey("code")) {
                                // code is read as an Integer here, not compared as a string. A
                                // code key holding null fails to unbox, which lands in the
                                // catch and shows the generic toast.
                                code = jsonObject.getInteger("code");
                            }
                            if (code == 200) {
                                List<HomeBean> list = JSON.parseArray(jsonObject.getString("data"), HomeBean.class);
                                mView.showBanner(list);
                            } else {
                                ToastUtils.show(jsonObject.getString("msg"));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // Unboxing, parsing and view errors all end here alike: the trace is
                            // logged and one fixed toast is shown instead of the server message.
                            ToastUtils.show("请求异常");
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        // BaseObserver's failure path reports here; only a toast is shown, so the
                        // view keeps whatever it was already showing.
                        ToastUtils.show(msg);
                    }
                });
    }

    @Override
    public void dailySolfeggio(AppActivity activity) {
        // dailysolfeggio() takes no request body; on 200 the data array is parsed into
        // SolfeggioEntity items from the simplespectrum model package.
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),activity).dailysolfeggio()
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
                                List<SolfeggioEntity> list = JSON.parseArray(jsonObject.getString("data"), SolfeggioEntity.class);
                                mView.dailySolfeggio(list);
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
    public void dailyVideo(AppActivity activity,String type) {
        JSONObject jsonObject = new JSONObject();
        // Unlike the other bodies in this file, this put has no try/catch around it; type is
        // passed into the body unchanged.
        jsonObject.put("type", type);
        RequestBody body = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),activity).dailyVideo(body)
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
                                // JSONArray.parseArray is the same static parse that the other
                                // methods reach through JSON, because JSONArray extends JSON; data
                                // must be an array of VideoBean.
                                List<VideoBean> list = JSONArray.parseArray(jsonObject.getString("data"), VideoBean.class);
                                mView.dailyVideo(list);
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
    public void loadGood(AppActivity activity) {
        RetrofitFactory.getInstance(AppConfig.getHostUrl(),activity).homeVideo()
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            int code = 0;
                            // Only loadGood reads msg up front with an empty default, so its
                            // non-200 toast shows an empty string rather than null when msg is
                            // absent.
                            String msg = "";
                            if (jsonObject.containsKey("code")) {
                                code = jsonObject.getInteger("code");
                            }
                            if (jsonObject.containsKey("msg")) {
                                msg = jsonObject.getString("msg");
                            }
                            if (code == 200) {
                                // Here data is an object, not an array, shaped like
                                // {"good":[...],"hot":[...]}. If the data key is missing,
                                // parseObject yields null and the getString on it below throws
                                // into the catch.
                                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                                // A missing good or hot key gives a null list for that key only,
                                // and showGood still runs with the other list filled in.
                                List<HomeGoodBean> GoodList = JSON.parseArray(object.getString("good"), HomeGoodBean.class);
                                List<HomeHotBean> HotList = JSON.parseArray(object.getString("hot"), HomeHotBean.class);
                                mView.showGood(GoodList,HotList);
                            } else {
                                ToastUtils.show(msg);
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
