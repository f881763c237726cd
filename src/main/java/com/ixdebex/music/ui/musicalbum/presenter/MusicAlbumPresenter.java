/*
 * Loads the music-score catalogue for a two-pane screen: loadList fetches the left-hand categories
 * from the dictionary endpoint, loadRightList fetches page 1 of scores for one category, and
 * loadMore fetches each following page. Each method builds a JSON body and sends it through the
 * Retrofit service with the activity-bound schedulers. When the response code reads "200", the
 * data array is parsed into beans and handed to the view; any other code shows the server message
 * as a toast instead. The page and size fields are the only state, shared by the two score
 * methods: loadRightList resets page to 1 and loadMore advances it, so loadRightList has to run
 * first for paging to start at 2.
 */
package com.ixdebex.music.ui.musicalbum.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.musicalbum.contract.MusicAlbumContract;
import com.ixdebex.music.ui.musicalbum.model.SpectrumLeftBean;
import com.ixdebex.music.ui.musicalbum.model.SpectrumRightBean;

import java.util.List;

import okhttp3.RequestBody;

public class MusicAlbumPresenter implements MusicAlbumContract.Presenter {
    private MusicAlbumContract.View mView;

    public MusicAlbumPresenter(MusicAlbumContract.View mView) {
        this.mView = mView;
    }

    /**
     * Page last requested for the score list. It is 1 until loadMore advances it, and it is not
     * kept per type: only loadRightList puts it back to 1, whatever type is passed to loadMore.
     */
    private int page = 1;
    /**
     * Page size. Every request sets it to 15 before building the body, so this initial 1 is never
     * sent.
     */
    private int size = 1;

    /**
     * 查询字典类左侧分类
     */
    @Override
    public void loadList(AppActivity mActivity) {
        JSONObject json = new JSONObject();
        try {
            // Only the dictionary type is sent; unlike the score requests, this body carries no
            // page or size.
            json.put("type", "music_score_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(json.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), mActivity)
                .getByDictType(requestBody)
                .compose(RxSchedulers.compose(mActivity))
                .subscribe(new BaseObserver<JSONObject>(mActivity) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {
                        try {
                            // A missing code or msg becomes an empty string, so a response without
                            // a code falls into the else branch instead of throwing on equals.
                            String code = result.containsKey("code") ?
                                    result.getString("code") : "";
                            String msg = result.containsKey("msg") ?
                                    result.getString("msg") : "";
                            if (code.equals("200")) {
                                // A parse failure lands in the catch, which only prints the stack
                                // trace: the view gets no callback and no toast.
                                List<SpectrumLeftBean> mData = JSON.parseArray(result.getString("data"), SpectrumLeftBean.class);
                                mView.showItem(mData);
                            } else {
                                ToastUtils.show(msg);
                            }
                        } catch (Exception e) {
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
     * 查询左侧分类下的乐谱列表
     */
    @Override
    public void loadRightList(AppActivity mActivity, String type) {
        // Starts a fresh list. Resetting page here is what lets the next loadMore ask for page 2,
        // for example after switching to another category.
        this.size = 15;
        this.page = 1;
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("size", size);
            json.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(json.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), mActivity)
                .musicAlbumList(requestBody)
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
                                List<SpectrumRightBean> mData = JSON.parseArray(result.getString("data"), SpectrumRightBean.class);
                                mView.showList(mData);
                            } else {
                                ToastUtils.show(msg);
                            }
                        } catch (Exception e) {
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
    public void loadMore(AppActivity mActivity, String type) {
        this.size = 15;
        // Incremented before sending, so each call asks for the page after the last one loaded,
        // e.g. 1 -> 2 after loadRightList; a failed request takes it back.
        this.page += 1;
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("size", size);
            json.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(json.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), mActivity)
                .musicAlbumList(requestBody)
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
                                List<SpectrumRightBean> mData = JSON.parseArray(result.getString("data"), SpectrumRightBean.class);
                                mView.showMore(mData);
                            } else {
                                ToastUtils.show(msg);
                                // Undo the advance so a retry asks for the same page again; for
                                // example, a failed page 3 leaves page at 2, and the next loadMore
                                // requests 3.
                                page -= 1;
                                mView.showMoreFail();
                            }
                        } catch (Exception e) {
                            // Any exception in the try rolls back the page the same way as a
                            // non-200 code, whether it comes from reading the code, from parsing,
                            // or from showMore.
                            e.printStackTrace();
                            page -= 1;
                            mView.showMoreFail();
                        }
                    }

                    @Override
                    protected void onHandleError(String errorMessage) {
                        ToastUtils.show(errorMessage);
                        // The error callback rolls back too, so every failure route leaves page at
                        // the value it had before this call.
                        page -= 1;
                        mView.showMoreFail();
                    }
                });
    }

}
