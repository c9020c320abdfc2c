/*
 * Fetches the user profile for a source id from the service at the home URL and hands the results
 * to the caller's subscriber.
 */
package com.galdarix.iservice.module.login;

import com.galdarix.iservice.data.net.HsicsApi;
import com.galdarix.iservice.data.net.constant.HttpConstant;
import com.galdarix.iservice.data.net.retrofit.CustomRetrofit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserModel {

    public UserModel() {

    }

    /**
     * The request runs on an IO thread, and callbacks arrive on the main thread. The subscriber is
     * raw-typed, so the element type it expects is not checked here.
     */
    public void getUserInfo(String sourceId, Subscriber subscriber) {
        CustomRetrofit.getInstance()
                .getRetrofit(HttpConstant.URL_HOME)
                .create(HsicsApi.class)
                .userInfo(sourceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
