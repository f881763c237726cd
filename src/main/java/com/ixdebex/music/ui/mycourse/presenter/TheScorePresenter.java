/*
 * Pages through the user's collected music-score albums: loadList requests page 1 with 15 items
 * and collection set to true, and loadMore requests each following page from the same endpoint.
 * When the code reads "200", the response is parsed into AllListBean lists and passed to showList
 * or showMore; other codes show the server message as a toast. The shared page field links the two
 * calls. loadList must run first to reset it, and every failed loadMore steps it back and calls
 * showMoreFail.
 */
package com.ixdebex.music.ui.mycourse.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.home.model.AllListBean;
import com.ixdebex.music.ui.mycourse.contract.TheScoreContract;

import java.util.List;

import okhttp3.RequestBody;

public class TheScorePresenter implements TheScoreContract.Presenter {
    private TheScoreContract.View mView;

    public TheScorePresenter(TheScoreContract.View mView) {
        this.mView = mView;
    }

    /**
     * Page last requested. loadList sets it to 1, and loadMore adds one per call and subtracts it
     * again on failure.
     */
    private int page = 1;
    /**
     * Both methods overwrite it with 15 before use.
     */
    private int size = 1;

    /**
     * 查询乐谱专辑列表
     */
    @Override
    public void loadList(AppActivity mActivity) {
        this.size = 15;
        // Resetting here restarts paging, so a reload after several loadMore calls begins at page
        // 1 again.
        this.page = 1;
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("size", size);
            json.put("collection", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(json.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), mActivity)
                .musicAlbumBuyList(requestBody)
                .compose(RxSchedulers.compose(mActivity))
                .subscribe(new BaseObserver<JSONObject>(mActivity) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {
                        try {
                            // Code is read as a string that defaults to "", so a missing code goes
                            // to the else branch instead of raising on equals.
                            String code = result.containsKey("code") ?
                                    result.getString("code") : "";
                            String msg = result.containsKey("msg") ?
                                    result.getString("msg") : "";
                            if (code.equals("200")) {
                                List<AllListBean> mData = JSON.parseArray(result.getString("data"), AllListBean.class);
                                mView.showList(mData);
                            } else {
                                ToastUtils.show(msg);
                            }
                        } catch (Exception e) {
                            // Errors here are only printed: for page 1 the view receives neither
                            // showList nor a failure callback.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onHandleError(String errorMessage) {
                        ToastUtils.show(errorMessage);
                    }
                });
    }

    /**
     * 加载更多
     */
    @Override
    public void loadMore(AppActivity mActivity) {
        this.size = 15;
        // Advanced before sending, so page 2 follows loadList, then 3, and so on; a failed request
        // takes it back.
        this.page += 1;
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("size", size);
            json.put("collection", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(json.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), mActivity)
                .musicAlbumBuyList(requestBody)
                .compose(RxSchedulers.compose(mActivity))
                .subscribe(new BaseObserver<JSONObject>(mActivity) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {
                        try {
                            String code = result.containsKey("code") ?
                                    result.getString("code") : "";
                            String msg = result.containsKey("msg") ?
                                    result.getString("msg") : "";
                            if (code.equals("200")) {
                                List<AllListBean> mData = JSON.parseArray(result.getString("data"), AllListBean.class);
                                mView.showMore(mData);
                            } else {
                                ToastUtils.show(msg);
                                // Roll back so the next loadMore retries this page; for example,
                                // failing on page 4 leaves page at 3.
                                page -= 1;
                                mView.showMoreFail();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Catches parse errors and anything thrown by showMore, and undoes the
                            // page advance just as a non-200 code does.
                            page -= 1;
                            mView.showMoreFail();
                        }
                    }

                    @Override
                    protected void onHandleError(String errorMessage) {
                        ToastUtils.show(errorMessage);
                        // The error callback applies the same rollback, so whichever way the
                        // request fails, page returns to the value it had before this call.
                        page -= 1;
                        mView.showMoreFail();
                    }
                });
    }

}
