/*
 * Pages through the user's collected video albums in groups of 15: loadMusicData fetches page 1
 * from the video purchase-list endpoint and loadMoreData fetches the next one. Both send
 * collection set to true plus the page and size, and the page field is the only state joining
 * them. A response counts as success only when code reads as the integer 200; the data array then
 * becomes AllListBean objects for showMusicList or showMore. Failures show a toast, and for
 * loadMoreData they also step page back and call showMoreFail.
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
import com.ixdebex.music.ui.mycourse.contract.Mp4Contract;

import java.util.List;

import okhttp3.RequestBody;

public class Mp4Presenter implements Mp4Contract.Presenter {
    private Mp4Contract.View mView;

    public Mp4Presenter(Mp4Contract.View mView) {
        this.mView = mView;
    }

    /**
     * Page last requested. loadMusicData resets it to 1, so a later loadMoreData starts from 2.
     */
    private int page = 1;
    /**
     * Both methods set it to 15 before the body is built.
     */
    private int size = 1;
    /**
     * 获取我的购买列表
     */
    @Override
    public void loadMusicData(AppActivity mActivity) {
        this.size = 15;
        this.page = 1;
        JSONObject json = new JSONObject();
        try {
            json.put("collection", true);
            json.put("page", page);
            json.put("size", size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(json.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), mActivity)
                .videoAlbumBuyList(requestBody)
                .compose(RxSchedulers.compose(mActivity))
                .subscribe(new BaseObserver<JSONObject>(mActivity) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {
                        try {
                            // Code is read as an Integer here. A missing key gives 0 and so counts
                            // as failure, and a value that cannot be read as an integer throws
                            // into the catch below.
                            int code = result.containsKey("code") ?
                                    result.getInteger("code") : 0;
                            if (code == 200) {
                                List<AllListBean> mData = JSON.parseArray(result.getString("data"), AllListBean.class);
                                mView.showMusicList(mData);
                            } else {
                                // Shows msg as it is read; no default is supplied when msg is
                                // absent.
                                ToastUtils.show(result.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Unlike a non-200 code, a read or parse failure shows a fixed toast
                            // instead of the server message.
                            ToastUtils.show("请求异常");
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
    public void loadMoreData(AppActivity mActivity) {
        this.size = 15;
        // Continues from the last loaded page, e.g. 1 -> 2 after loadMusicData; a failed request
        // takes it back.
        this.page += 1;
        JSONObject json = new JSONObject();
        try {
            json.put("collection", true);
            json.put("page", page);
            json.put("size", size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(json.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), mActivity)
                .videoAlbumBuyList(requestBody)
                .compose(RxSchedulers.compose(mActivity))
                .subscribe(new BaseObserver<JSONObject>(mActivity) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {
                        try {
                            int code = result.containsKey("code") ?
                                    result.getInteger("code") : 0;
                            if (code == 200) {
                                List<AllListBean> mData = JSON.parseArray(result.getString("data"), AllListBean.class);
                                mView.showMore(mData);
                            } else {
                                ToastUtils.show(result.getString("msg"));
                                // Step back so a retry asks for the same page; for example,
                                // failing on page 2 returns page to 1, and the next call requests
                                // 2 again.
                                page -= 1;
                                mView.showMoreFail();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show("请求异常");
                            // Exceptions from reading the code, from parsing or from showMore also
                            // undo the advance.
                            page -= 1;
                            mView.showMoreFail();
                        }
                    }

                    @Override
                    protected void onHandleError(String errorMessage) {
                        ToastUtils.show(errorMessage);
                        // The error callback applies the same rollback and failure callback, so
                        // every failure route leaves page where it was before this call.
                        page -= 1;
                        mView.showMoreFail();
                    }
                });
    }

}
