/*
 * Loads the user's collected music page by page from the accompanimentList endpoint and hands each
 * page to an Mp3Contract.View. Both methods post the same JSON filter (page, 15 per page,
 * isCollection true, empty name, type "written"). They differ only in which page they ask for and
 * which callback gets the parsed Music list. The page field is shared between them: loadMusicData
 * sets it back to 1 and loadMoreData moves it forward, so loading more is meant to follow a first
 * load. A reply counts as success only when its code is 200.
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
import com.ixdebex.music.ui.collection.contract.Mp3Contract;
import com.ixdebex.music.ui.home.model.Music;

import java.util.List;

import okhttp3.RequestBody;

public class Mp3Presenter implements Mp3Contract.Presenter {
    private Mp3Contract.View mView;
    /**
     * Holds the page last asked for; after a failed loadMoreData it returns to its earlier value.
     */
    private int page=1;
    /**
     * Starts at 1, but each request method sets it to 15 before it is sent.
     */
    private int size=1;
    public Mp3Presenter(Mp3Contract.View mView) {
        this.mView = mView;
    }

    @Override
    public void loadMusicData(AppActivity activity) {
        size=15;
        // A refresh always restarts at page 1, so the next loadMoreData asks for page 2 whatever
        // was loaded before.
        page=1;
        JSONObject postData = new JSONObject();
        try {
            postData.put("page", page);
            postData.put("size", size);
            postData.put("isCollection", true);
            postData.put("name", "");
            postData.put("type", "written");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(postData.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).accompanimentList(requestBody)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject data) {
                        try {
                            // A missing code becomes 0 and is handled as a failure; a code that is
                            // not a number makes getInteger throw and ends in the catch below.
                            int code = data.containsKey("code") ? data.getInteger("code") : 0;
                            if (200 == code){
                                List<Music>list = JSON.parseArray(data.getString("data"), Music.class);
                                mView.showMusicList(list);
                            } else {
                                // A failed first page only shows the server message; the view is
                                // not called, so it keeps what it showed.
                                ToastUtils.show(data.getString("msg"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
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
        // Advanced before the request and rolled back when it fails, so a repeated call asks for
        // the same page again.
        page++;
        JSONObject postData = new JSONObject();
        try {
            postData.put("page", page);
            postData.put("size", size);
            postData.put("isCollection", true);
            postData.put("name", "");
            postData.put("type", "written");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(postData.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).accompanimentList(requestBody)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject data) {
                        try {
                            int code = data.containsKey("code") ? data.getInteger("code") : 0;
                            if (200 == code){
                                List<Music>list = JSON.parseArray(data.getString("data"), Music.class);
                                mView.showMore(list);
                            } else {
                                ToastUtils.show(data.getString("msg"));
                                // Example: after loadMusicData page is 1 and this call sent 2, so
                                // the decrement puts it back to 1 and the next try sends 2 again.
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
                        page--;
                        mView.showMoreFail();
                    }
                });
    }
}
