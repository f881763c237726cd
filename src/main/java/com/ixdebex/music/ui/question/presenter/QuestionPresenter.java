/*
 * Backs the question screen: loads question lists from three endpoints, submits question ids,
 * toggles and queries collection state for single questions and papers, and fetches daily exam
 * papers by page. Each method builds a small JSON body and sends it through the Retrofit service
 * for the current host with the activity's scheduler transformer. The reply is handled in a
 * BaseObserver that calls back into the view passed to the constructor. The list and submit
 * methods compare code as text against "200", while the collection and daily methods compare it as
 * an integer. Failures mostly surface as toasts, and only some paths also notify the view.
 */
package com.ixdebex.music.ui.question.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.papers.model.PapersBean;
import com.ixdebex.music.ui.question.QuestionActivity;
import com.ixdebex.music.ui.question.contract.QuestionContract;
import com.ixdebex.music.ui.question.model.QuestionBean;

import java.util.List;

import okhttp3.RequestBody;

public class QuestionPresenter implements QuestionContract.Presenter {
    /**
     * Set only in the constructor; unlike CollectionPresenter there is no setter, so every reply
     * goes to the view given at construction.
     */
    private QuestionContract.View mView;

    public QuestionPresenter(QuestionContract.View qView) {
        this.mView = qView;
    }

    @Override
    public void loadList(AppActivity activity, String papersId) {
        JSONObject params = new JSONObject();
        try {
            params.put("papersId", papersId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(params.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity)
                .examList(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {
                        try {
                            // Reading code as a string lets both a numeric 200 and a text "200"
                            // match; a missing code becomes "" and takes the failure branch.
                            String code = result.containsKey("code") ? result.getString("code") : "";
                            String msg = result.containsKey("msg") ? result.getString("msg") : "";
                            if (code.equals("200")) {
                                // data is expected to be a JSON array of question objects, parsed
                                // into QuestionBean instances for the view.
                                List<QuestionBean> data = JSON.parseArray(result.getString("data"), QuestionBean.class);
                                mView.showView(data);
                            } else {
                                ToastUtils.show(msg);
                                // A failing code still calls showView, with null, so the view must
                                // accept a null list; for example a {"code":"500","msg":"m"} reply
                                // toasts m and then calls showView(null).
                                mView.showView(null);
                            }

                        } catch (Exception e) {
                            // An exception while parsing or inside showView is only logged, with
                            // no toast and no view callback, unlike the non-200 branch.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        // A request error only toasts; showView is not called, so on this path the
                        // view does not even get a null list.
                        ToastUtils.show(msg);
                    }
                });
    }

    /**
     * Sends the question ids as one string under examIds to the examWrongAdd endpoint; number is
     * not sent and is only handed back to the view on success.
     */
    @Override
    public void submitExam(AppActivity activity, String papersId, String examIds, float number, PapersBean showPapers) {
        JSONObject params = new JSONObject();
        try {
            params.put("papersId", papersId);
            params.put("examIds", examIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(params.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity)
                .examWrongAdd(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {
                        try {
                            String code = result.containsKey("code") ? result.getString("code") : "";
                            String msg = result.containsKey("msg") ? result.getString("msg") : "";
                            if (code.equals("200")) {
                                // The returned data value becomes the id of the caller's
                                // PapersBean, changing that shared object before it is handed to
                                // submitSuccess together with number.
                                showPapers.setId(result.getString("data"));
                                mView.submitSuccess(number, showPapers);
                            } else {
                                // On a non-200 reply, a handling exception or a request error the
                                // view is not called, so the toast is the only sign the submission
                                // failed.
                                ToastUtils.show(msg);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    /**
     * Same flow and reply handling as loadList, but it posts {"id": id} to the error-list endpoint
     * and takes a QuestionActivity.
     */
    @Override
    public void loadErrorList(QuestionActivity activity, String id) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(params.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity)
                .examErrorList(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {
                        try {
                            String code = result.containsKey("code") ? result.getString("code") : "";
                            String msg = result.containsKey("msg") ? result.getString("msg") : "";
                            if (code.equals("200")) {
                                List<QuestionBean> data = JSON.parseArray(result.getString("data"), QuestionBean.class);
                                mView.showView(data);
                            } else {
                                ToastUtils.show(msg);
                                mView.showView(null);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    /**
     * Identical to loadErrorList except for the endpoint, which is the collection question list.
     */
    @Override
    public void loadCollectionList(QuestionActivity activity, String id) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(params.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity)
                .collectionListExam(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {
                        try {
                            String code = result.containsKey("code") ? result.getString("code") : "";
                            String msg = result.containsKey("msg") ? result.getString("msg") : "";
                            if (code.equals("200")) {
                                List<QuestionBean> data = JSON.parseArray(result.getString("data"), QuestionBean.class);
                                mView.showView(data);
                            } else {
                                ToastUtils.show(msg);
                                mView.showView(null);
                            }

                        } catch (Exception e) {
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
    public void addCollection(AppActivity activity, String type, String typeId, int examId) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("typeId", typeId);
            // The question id travels as text under extra alongside type and typeId, and the same
            // text is echoed to addSucess so the view can tell which question the reply is for.
            params.put("extra", String.valueOf(examId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RetrofitFactory.getRequestBody(params.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity)
                .addCollection(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {
                        try {
                            // Integer parsing as in CollectionPresenter: an absent code gives 0,
                            // and a null or non-numeric code throws into the catch.
                            int code = result.containsKey("code") ? result.getInteger("code") : 0;

                            if (code == 200) {
                                //收藏成功
                                mView.addSucess(String.valueOf(examId));
                            } else {
                                String msg = result.getString("msg");
                                ToastUtils.show(msg);
                            }
                        } catch (Exception e) {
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
    public void deleteCollection(AppActivity activity, String type, String typeId, int examId) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("typeId", typeId);
            // Mirrors addCollection: examId goes out as extra and comes back to deleteSucess as
            // text.
            params.put("extra", String.valueOf(examId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RetrofitFactory.getRequestBody(params.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity)
                .deleteCollection(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {
                        try {
                            int code = result.containsKey("code") ? result.getInteger("code") : 0;

                            if (code == 200) {
                                //取消收藏成功
                                mView.deleteSucess(String.valueOf(examId));
                            } else {
                                String msg = result.getString("msg");
                                ToastUtils.show(msg);
                            }
                        } catch (Exception e) {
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
    public void isCollection(AppActivity activity, String papersId) {
        JSONObject params = new JSONObject();
        try {
            // The paper id is sent under id rather than typeId, to the paper-specific endpoint;
            // the reply's data is forwarded raw to isCollection.
            params.put("id", papersId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RetrofitFactory.getRequestBody(params.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity)
                .papersIsCollection(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {
                        try {
                            int code = result.containsKey("code") ? result.getInteger("code") : 0;

                            if (code == 200) {

                                mView.isCollection(result.getString("data"));
                            } else {
                                String msg = result.getString("msg");
                                ToastUtils.show(msg);
                            }
                        } catch (Exception e) {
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
    public void dailyExam(AppActivity activity, String type, int page, boolean isNext) {
        JSONObject params = new JSONObject();
        // Unlike the other request bodies, these puts have no try around them; page is stored as
        // an int, so it goes out as a JSON number, not a string.
        params.put("type", type);
        params.put("page", page);

        RequestBody body = RetrofitFactory.getRequestBody(params.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity)
                .dailyExam(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject result) {
                        try {
                            int code = result.containsKey("code") ? result.getInteger("code") : 0;

                            if (code == 200) {
                                // data is parsed as a single PapersBean object, not a list.
                                PapersBean papers = JSON.parseObject(result.getString("data"), PapersBean.class);
                                mView.dailyExam(papers);
                            } else {
                                String msg = result.getString("msg");
                                ToastUtils.show(msg);
                                // isNext is echoed back on a non-200 reply, on a handling
                                // exception and on a request error, so the view can tell which
                                // request failed.
                                mView.dailyExamError(isNext);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show("请求异常");
                            mView.dailyExamError(isNext);
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        ToastUtils.show(msg);
                        mView.dailyExamError(isNext);
                    }
                });
    }
}
