/*
 * Fetches one page of papers for the view. loadList packs the filters and page number into a JSON
 * body and posts it through the shared Retrofit client on schedulers tied to the activity. When
 * the reply code is 200, it hands the parsed list to the view's showList. Any other code, or a
 * transport error, is shown as a toast instead.
 */
package com.ixdebex.music.ui.papers.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.papers.contract.PapersContract;
import com.ixdebex.music.ui.papers.model.PapersBean;

import java.util.List;

import okhttp3.RequestBody;

public class PapersPresenter implements PapersContract.Presenter {

    private PapersContract.View mView;
    public PapersPresenter(PapersContract.View view){
        this.mView=view;
    }

    @Override
    public void loadList(AppActivity appActivity ,int page, Integer catId, Long provinceId, Long collegeId, Integer subject) {
        JSONObject object = new JSONObject();
        try {
            object.put("catId",catId);
            object.put("provinceId",provinceId);
            object.put("collegeId",collegeId);
            object.put("subject",subject);
            object.put("page",page);
            // The page size is always 20, and callers cannot change it.
            object.put("size",20);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody req = RetrofitFactory.getRequestBody(object.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), appActivity).papersList(req).compose(RxSchedulers.<JSONObject>compose(appActivity)).subscribe(new BaseObserver<JSONObject>(appActivity) {
            @Override
            protected void onHandleSuccess(JSONObject res) {
                try {
                    // A missing code becomes an empty string, so it falls into the toast branch
                    // rather than throwing on equals.
                    String code = res.containsKey("code") ? res.getString("code") : "";
                    String msg = res.containsKey("msg") ? res.getString("msg") : "";
                    if (code.equals("200")) {
                        // The data field must be a JSON array of paper objects; a parse failure is
                        // caught below, and the view then gets no call.
                        List<PapersBean> papersBeans = JSON.parseArray(res.getString("data"), PapersBean.class);
                        mView.showList(papersBeans);
                    } else {
                        ToastUtils.show(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onHandleError(String errStr) {
                ToastUtils.show(errStr);
            }
        });
    }


}
