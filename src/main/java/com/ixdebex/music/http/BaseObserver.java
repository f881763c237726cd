/*
 * Receives each parsed JSON response of an RxJava request and routes it. A server code of 1002
 * logs the user out, opens the phone login screen from the held activity and finishes that
 * activity. Any other non-null response goes to the subclass's onHandleSuccess, and stream errors
 * reach onHandleError as text. Subclasses supply only those two handlers; subscription and
 * completion do nothing beyond a log line.
 */
package com.ixdebex.music.http;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ixdebex.music.ui.login.LoginPhoneActivity;
import com.ixdebex.music.utils.UserManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * des: 复用的观察者
 */
public abstract class BaseObserver<T> implements Observer<JSONObject> {
    private static final String TAG = "BaseObserver";
    private Activity mActivity;
    protected BaseObserver(Activity activty) {
        mActivity = activty;
    }
    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(JSONObject response) {
        // A null response reaches neither handler, so the subclass gets no callback for it.
        if(response!=null){
            if(response.getInteger("code") == 1002){
                //token过期
                UserManager.loginOut(mActivity);
                Intent intent = new Intent(mActivity, LoginPhoneActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
                Toast.makeText(mActivity, "登录失效，请重新登录",Toast.LENGTH_SHORT).show();
            }else{
                onHandleSuccess(response);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        Log.e(TAG, "error:" + t.toString());
        onHandleError(t.toString());
    }

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete");
    }

    protected abstract void onHandleSuccess(JSONObject response);

    protected abstract void onHandleError(String msg);
}
