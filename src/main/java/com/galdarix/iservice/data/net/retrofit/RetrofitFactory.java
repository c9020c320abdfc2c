/*
 * Builds the app's API interface from the Retrofit that RetrofitHsicsFactory returns for the base
 * URL; each call creates a new proxy.
 */
package com.galdarix.iservice.data.net.retrofit;

import com.galdarix.iservice.data.net.HsicsApi;
import com.galdarix.iservice.data.net.RetrofitHsicsFactory;

/**
 * Hands out the app's API for a base URL.
 */
public class RetrofitFactory {
    private static final RetrofitFactory INSTANCE = new RetrofitFactory();

    public static RetrofitFactory getInstance() {
        return INSTANCE;
    }

    public HsicsApi getCustomHaierApi(String baseUrl) {
        return RetrofitHsicsFactory.getFactory(baseUrl).create(HsicsApi.class);
    }
}
