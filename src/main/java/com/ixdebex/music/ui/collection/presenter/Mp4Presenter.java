/*
 * Pages through the user's collected video albums from the videoAlbumList endpoint and passes each
 * parsed AllListBean list to an Mp4Contract.View. The request body carries collection true, the
 * page number and a size of 15. loadMusicData restarts at page 1 and fills showMusicList.
 * loadMoreData advances the shared page counter and fills showMore; on any failure it rolls the
 * counter back and calls showMoreFail. Success needs a numeric code of 200 in the reply.
 */
package com.ixdebex.music.ui.collection.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.collection.contract.Mp4Contract;
import com.ixdebex.music.ui.home.model.AllListBean;

import java.util.List;

import okhttp3.RequestBody;

public class Mp4Presenter implements Mp4Contract.Presenter {
    private Mp4Contract.View mView;
    /**
     * Shared by both load methods; holds the page sent by the latest request that has not been
     * rolled back.
     */
    private int page=1;
    /**
     * Holds 1 only until a request sets it to 15.
     */
    private int size=1;

    public Mp4Presenter(Mp4Contract.View mView) {
        this.mView = mView;
    }

    @Override
    public void loadMusicData(AppActivity activity) {
        size=15;
        // Resetting here drops any earlier paging position, so the list starts over.
        page=1;
        JSONObject postData = new JSONObject();
        try {
            postData.put("collection", true);
            postData.put("page", page);
            postData.put("size", size);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(postData.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).videoAlbumList(requestBody)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject data) {
                        try {
                            // Requires the reply to hold a code; without one, 0 is used and the
                            // else branch shows msg.
                            int code = data.containsKey("code") ? data.getInteger("code") : 0;
                            if (200 == code){
                                List<AllListBean> list = JSON.parseArray(data.getString("data"), AllListBean.class);
                                mView.showMusicList(list);
                            } else {
                                // On the first page a failure is only toasted; no view callback is
                                // made, so the view is not told that loading stopped.
                                ToastUtils.show(data.getString("msg"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Reached when the code is not an integer or data does not parse as an
                            // AllListBean array.
                            ToastUtils.show("请求异常");
                        }
                    }

                    @Override
                    protected void onHandleError(String message) {
                        ToastUtils.show(message);
                    }
                });
    }

    @Override
    public void loadMoreData(AppActivity activity) {
        size=15;
        // Incremented before sending and taken back if the call fails, so pages 2, 3, 4 and so on
        // are requested in order and a failed page is asked for again.
        page++;
        JSONObject postData = new JSONObject();
        try {
            postData.put("collection", true);
            postData.put("page", page);
            postData.put("size", size);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(postData.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).videoAlbumList(requestBody)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject data) {
                        try {
                            int code = data.containsKey("code") ? data.getInteger("code") : 0;
                            if (200 == code){
                                List<AllListBean>list = JSON.parseArray(data.getString("data"), AllListBean.class);
                                mView.showMore(list);
                            } else {
                                ToastUtils.show(data.getString("msg"));
                                // Undoes the increment so the failed page is requested again: if
                                // page 3 fails, the counter goes back to 2 and the retry sends 3.
                                page--;
                                mView.showMoreFail();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ToastUtils.show("请求异常");
                            page--;
                            mView.showMoreFail();
                        }
                    }

                    @Override
                    protected void onHandleError(String message) {
                        ToastUtils.show(message);
                        // Network-level errors take the same rollback as a bad code, so every
                        // failure path of this call ends in showMoreFail.
                        page--;
                        mView.showMoreFail();
                    }
                });
    }
}
