/*
 * Loads the user's collected music albums from musicAlbumList in pages of 15 and hands them to a
 * TheScoreContract.View. loadList restarts at page 1 and fills showList. loadMore advances a page
 * counter shared with loadList and fills showMore; on failure it steps the counter back and calls
 * showMoreFail. Unlike the video presenter, the reply code is compared as a string. A parse
 * failure on the first page is only logged, with no toast and no callback.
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
import com.ixdebex.music.ui.collection.contract.TheScoreContract;
import com.ixdebex.music.ui.home.model.AllListBean;

import java.util.List;

import okhttp3.RequestBody;

public class TheScorePresenter implements TheScoreContract.Presenter {
    private TheScoreContract.View mView;
    /**
     * Holds the page of the most recent request, counted from 1; loadList resets it, and loadMore
     * moves it up or back.
     */
    private int page=1;
    /**
     * Every load sets it to 15 before use; the initial 1 is never sent.
     */
    private int size=1;

    public TheScorePresenter(TheScoreContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void loadList(AppActivity activity) {
        size=15;
        // Resetting means loadMore after a refresh asks for page 2 again.
        page=1;
        JSONObject postData = new JSONObject();
        try {
            postData.put("page", page);
            postData.put("size", size);
            postData.put("collection", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(postData.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).musicAlbumList(requestBody)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject data) {
                        try {
                            // String comparison accepts a numeric or text 200; a missing code
                            // turns into an empty string and goes to the else branch.
                            String code = data.containsKey("code") ? data.getString("code") : "";
                            String msg = data.containsKey("msg") ? data.getString("msg") : "";
                            if (code.equals("200")){
                                List<AllListBean> list = JSON.parseArray(data.getString("data"), AllListBean.class);
                                mView.showList(list);
                            } else {
                                // The first page reports a bad code only by toast; the view
                                // receives no callback.
                                ToastUtils.show(msg);
                            }
                        } catch (Exception ex) {
                            // A bad data field or other exception on the first page is only
                            // printed, so the user sees nothing.
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    protected void onHandleError(String message) {
                        ToastUtils.show(message);
                    }
                });
    }

    @Override
    public void loadMore(AppActivity activity) {
        size=15;
        // Incremented before the request and undone on failure or a non-200 code.
        page++;
        JSONObject postData = new JSONObject();
        try {
            postData.put("page", page);
            postData.put("size", size);
            postData.put("collection", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(postData.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).musicAlbumList(requestBody)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject data) {
                        try {
                            String code = data.containsKey("code") ? data.getString("code") : "";
                            String msg = data.containsKey("msg") ? data.getString("msg") : "";
                            if (code.equals("200")){
                                List<AllListBean> list = JSON.parseArray(data.getString("data"), AllListBean.class);
                                mView.showMore(list);
                            } else {
                                ToastUtils.show(msg);
                                // Example: page was 2 after one loadMore and this call sent 3; the
                                // code was not 200, so page goes back to 2 and the next loadMore
                                // sends 3 again.
                                page--;
                                mView.showMoreFail();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // The catch rolls back too but, unlike the bad-code path, shows no
                            // toast.
                            page--;
                            mView.showMoreFail();
                        }
                    }

                    @Override
                    protected void onHandleError(String message) {
                        ToastUtils.show(message);
                        page--;
                        mView.showMoreFail();
                    }
                });
    }
}
