/*
 * Sends the course-detail screen's requests and reports each success to the view: loading a video
 * or music album, adding or removing a collection, and creating a payment. Every method builds a
 * JSON body and sends it through the RetrofitFactory service for the host URL, composed with
 * RxSchedulers for the activity. Every reply is read the same way. Code 200 leads to the matching
 * view call, any other code shows the server's msg, and exceptions or observer errors show a
 * toast. Failures never call back into the view, so the view hears only of successes.
 */
package com.ixdebex.music.ui.course.presenter;

import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.course.contract.CourseDetailsContract;
import com.ixdebex.music.ui.home.model.CourseDetailsBean;
import com.tencent.mm.opensdk.modelpay.PayReq;

import okhttp3.RequestBody;

public class CourseDetailsPresenter implements CourseDetailsContract.Presenter {

    private CourseDetailsContract.View mView;
    private int page = 1;
    private int size = 1;

    public CourseDetailsPresenter(CourseDetailsContract.View view){
        mView =view;
    }

    @Override
    public void getCourseDetail(AppActivity activity,int id) {
        JSONObject json = new JSONObject();
        try {
            json.put("id",id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(json.toString());

        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).videoAlbumGet(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            // A reply without a code counts as 0 and is handled like an error
                            // code. For example, code 500 shows the reply's msg and nothing
                            // reaches the view.
                            int code = jsonObject.containsKey("code") ? jsonObject.getInteger("code") : 0;
                            if (code == 200) {
                                CourseDetailsBean bean = jsonObject.getObject("data", CourseDetailsBean.class);
                                mView.showData(bean);
                            } else {
                                ToastUtils.show(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            // Mapping errors, such as a data value that does not fit
                            // CourseDetailsBean, end here with a generic toast.
                            e.printStackTrace();
                            ToastUtils.show("请求异常");
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        // Errors reported by BaseObserver show their message. The view is not
                        // called.
                        ToastUtils.show(msg);
                    }
                });

    }

    @Override
    public void loadMp3(AppActivity activity,String id) {
        JSONObject json = new JSONObject();
        try {
            json.put("id",id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitFactory.getRequestBody(json.toString());

        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).musicAlbumGet(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.containsKey("code") ? jsonObject.getInteger("code") : 0;
                            if (code == 200) {
                                CourseDetailsBean bean = jsonObject.getObject("data", CourseDetailsBean.class);
                                mView.showData(bean);
                            } else {
                                ToastUtils.show(jsonObject.getString("msg"));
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
    public void addCollection(AppActivity activity,String type,String typeId) {
        JSONObject json = new JSONObject();
        try {
            json.put("type",type);
            json.put("typeId",typeId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RetrofitFactory.getRequestBody(json.toString());

        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).addCollection(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.containsKey("code") ? jsonObject.getInteger("code") : 0;
                            if (code == 200) {
                                mView.addSucess();
                            } else {
                                ToastUtils.show(jsonObject.getString("msg"));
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
    public void deleteCollection(AppActivity activity,String type,String typeId) {
        JSONObject json = new JSONObject();
        try {
            json.put("type",type);
            json.put("typeId",typeId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RetrofitFactory.getRequestBody(json.toString());

        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).deleteCollection(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.containsKey("code") ? jsonObject.getInteger("code") : 0;
                            if (code == 200) {
                                mView.deleteSucess();
                            } else {
                                ToastUtils.show(jsonObject.getString("msg"));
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
    public void buyCourse(AppActivity activity,String type,int typeId) {
        JSONObject json = new JSONObject();
        try {
            json.put("payType",0);
            json.put("orderType",type.equals("videoAlbum")?1:2);
            json.put("typeId",typeId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RetrofitFactory.getRequestBody(json.toString());

        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).pay(body)
                .compose(RxSchedulers.compose(activity))
                .subscribe(new BaseObserver<JSONObject>(activity) {
                    @Override
                    protected void onHandleSuccess(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.containsKey("code") ? jsonObject.getInteger("code") : 0;
                            if (code == 200) {
                                // fastjson fills the fields of WeChat's PayReq from the matching
                                // keys of data. The filled request is passed to the view's pay
                                // method.
                                PayReq data = jsonObject.getObject("data", PayReq.class);
                                mView.pay(data);
                            } else {
                                ToastUtils.show(jsonObject.getString("msg"));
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
}
