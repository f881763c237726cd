/*
 * Sends the user's profile edits to the server and reports each saved value back to the view. Each
 * method builds a request, either a multipart image upload or a one-field JSON body. It then gets
 * the API for the configured host from RetrofitFactory, applies RxSchedulers.compose with the
 * activity, and subscribes a BaseObserver. A reply whose code is 200 updates the view, any other
 * code shows the reply's msg as a toast, and transport errors toast the observer's message. The
 * three text setters share one updateInfo endpoint and differ only in the field name and the view
 * callback.
 */
package com.ixdebex.music.ui.setting.presenter;

import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.BaseObserver;
import com.ixdebex.music.http.RetrofitFactory;
import com.ixdebex.music.http.RxSchedulers;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.setting.contract.PersonalContract;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PersonalPresenter implements PersonalContract.Presenter {
    /**
     * Set once in the constructor and read by the success callbacks when the replies arrive.
     */
    private PersonalContract.View mView;

    public PersonalPresenter(PersonalContract.View view) {
        mView = view;
    }

    @Override
    public void uploadHeadImg(final AppActivity activity, String imgPath) {
        // Stays null if any step of building the form throws, and is passed to the upload call as
        // it is.
        MultipartBody multipartBody = null;
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("file", imgPath, RequestBody.create(MediaType.parse("image/*"), new File(imgPath)));
            multipartBody = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).uploadHeadImg(multipartBody).compose(RxSchedulers.compose(activity)).subscribe(new BaseObserver<JSONObject>(activity) {
            @Override
            protected void onHandleSuccess(JSONObject response) {
                try {
                    // Defaults to 0, so a reply with no code key falls into the else branch and
                    // toasts its msg.
                    int code = 0;
                    if (response.containsKey("code")) {
                        code = response.getInteger("code");
                    }
                    if (code == 200) {
                        // The data field is read as a plain string and handed straight to showImg.
                        String url = response.getString("data");
                        mView.showImg(url);
                    } else {
                        ToastUtils.show(response.getString("msg"));
                    }
                } catch (Exception e) {
                    // A parse failure, such as a code value that cannot be read as an integer,
                    // lands here and shows a fixed error toast instead of reaching the view.
                    e.printStackTrace();
                    ToastUtils.show("请求异常");
                }
            }

            @Override
            protected void onHandleError(String message) {
                // The message comes from BaseObserver and is shown unchanged.
                ToastUtils.show(message);
            }
        });
    }

    @Override
    public void setNick(final AppActivity activity, final String nick) {
        // The body carries only the nick field, so each updateInfo call changes one field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nick", nick);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).updateInfo(requestBody).compose(RxSchedulers.compose(activity)).subscribe(new BaseObserver<JSONObject>(activity) {
            @Override
            protected void onHandleSuccess(JSONObject response) {
                try {
                    int code = 0;
                    if (response.containsKey("code")) {
                        code = response.getInteger("code");
                    }
                    if (code == 200) {
                        // The view gets the nick that was sent, not a value echoed by the server.
                        mView.showNick(nick);
                    } else {
                        ToastUtils.show(response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
    public void setProvince(final AppActivity activity, final String province) {
        JSONObject jsonObject = new JSONObject();
        try {
            // This is the same updateInfo call as setNick, with the province key instead.
            jsonObject.put("province", province);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).updateInfo(requestBody).compose(RxSchedulers.compose(activity)).subscribe(new BaseObserver<JSONObject>(activity) {
            @Override
            protected void onHandleSuccess(JSONObject response) {
                try {
                    int code = 0;
                    if (response.containsKey("code")) {
                        code = response.getInteger("code");
                    }
                    if (code == 200) {
                        // Shows the value that was sent, because the reply's data is not read.
                        mView.showProvince(province);
                    } else {
                        ToastUtils.show(response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
    public void setSchool(final AppActivity activity, final String school) {
        // Follows the same pattern with the school key: school "A" sends {"school":"A"} and, on
        // code 200, calls showSchool("A").
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("school", school);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitFactory.getRequestBody(jsonObject.toString());
        RetrofitFactory.getInstance(AppConfig.getHostUrl(), activity).updateInfo(requestBody).compose(RxSchedulers.compose(activity)).subscribe(new BaseObserver<JSONObject>(activity) {
            @Override
            protected void onHandleSuccess(JSONObject response) {
                try {
                    int code = 0;
                    if (response.containsKey("code")) {
                        code = response.getInteger("code");
                    }
                    if (code == 200) {
                        mView.showSchool(school);
                    } else {
                        ToastUtils.show(response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("请求异常");
                }
            }

            @Override
            protected void onHandleError(String message) {
                ToastUtils.show(message);
            }
        });
    }
}
