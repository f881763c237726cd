/*
 * Returns a transformer that runs the upstream request on the IO scheduler and delivers results on
 * the Android main thread.
 */
package com.ixdebex.music.http;

import android.content.Context;

import com.hjq.toast.ToastUtils;
import com.ixdebex.music.utils.NetWorkUtils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {
    public static <T> ObservableTransformer<T, T> compose(Context mContext){
        return observable -> observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    // Runs on the subscribing thread and only shows a warning when offline; the
                    // request still proceeds.
                    if(!NetWorkUtils.isNetworkConnected(mContext)){
                        ToastUtils.show("网络异常");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
