/*
 * Fetches pages of video albums from videoAlbumList and passes each page to the view.
 * loadMusicData and loadMoreData build the same request body: page, size 15, and the good and hot
 * flags. They differ only in the callback that gets the parsed list, showMusicList for the first
 * and showMore for the second. Every failure path shows a toast and then calls showFail: an
 * observer error, a code other than 200, or an exception while reading the reply.
 */
package com.ixdebex.music.ui.course.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.course.contract.AllListContract;
import com.ixdebex.music.ui.home.model.AllListBean;

import java.util.List;

import okhttp3.RequestBody;

public class AllListPresenter implements AllListContract.Presenter {

    private AllListContract.View mView;

    public AllListPresenter(AllListContract.View view) {
        mView =view;
    }


    @Override
    public void loadMusicData(AppActivity activity, Boolean good, Boolean hot, int page) {
        JSONObject json = new JSONObject();
        try {
            json.put("page",page);
            // Each page asks for 15 items filtered by the good and hot flags.
            json.put("size",15);
            json.put("good",good);
            json.put("hot",hot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(json.toString());

        // The service call is composed with RxSchedulers for the activity before subscribing.
        // BaseObserver then routes the outcome to onHandleSuccess or onHandleError.
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).videoAlbumList(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            // A reply without a "code" key counts as 0 and takes the failure
                            // branch, showing its msg. A present but null code throws on unboxing
                            // and ends in the catch. For example, {"code":200,"data":[...]} parses
                            // data into a list of AllListBean.
                            int code = jsonObject.containsKey("code") ? jsonObject.getInteger("code") : 0;
                            if (code == 200) {
                                List<AllListBean> list = JSON.parseArray(jsonObject.getString("data"), AllListBean.class);
                                mView.showMusicList(list);
                            } else {
                                ToastUtils.show(jsonObject.getString("msg"));
                                mView.showFail();
                            }
                        } catch (Exception e) {
                            // A data value that is not an array of album objects ends here, with
                            // the same showFail as an error code but a generic toast.
                            e.printStackTrace();
                            ToastUtils.show("请求异常");
                            mView.showFail();
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        // BaseObserver supplies the message, which is shown before the view is
                        // told of the failure.
                        ToastUtils.show(msg);
                        mView.showFail();
                    }
                });
    }

    @Override
    public void loadMoreData(AppActivity activity, Boolean good, Boolean hot, int page) {
        JSONObject json = new JSONObject();
        try {
            json.put("page",page);
            // Later pages keep the size and the good and hot filters of loadMusicData.
            json.put("size",15);
            json.put("good",good);
            json.put("hot",hot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(json.toString());

        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).videoAlbumList(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.containsKey("code") ? jsonObject.getInteger("code") : 0;
                            if (code == 200) {
                                List<AllListBean> list = JSON.parseArray(jsonObject.getString("data"), AllListBean.class);
                                // The parsed page goes to showMore. Failures still go to showFail,
                                // as in loadMusicData.
                                mView.showMore(list);
                            } else {
                                ToastUtils.show(jsonObject.getString("msg"));
                                mView.showFail();
                            }
                        } catch (Exception e) {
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
}
