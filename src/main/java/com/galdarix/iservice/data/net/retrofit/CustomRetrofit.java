package com.galdarix.iservice.data.net.retrofit;

import com.galdarix.iservice.data.net.RetrofitHsicsFactory;

import retrofit2.Retrofit;

/**
 * Hands out a Retrofit (Gson, RxJava) for a base URL.
 */
public class CustomRetrofit {
    private static final CustomRetrofit INSTANCE = new CustomRetrofit();

    public static CustomRetrofit getInstance() {
        return INSTANCE;
    }

    public Retrofit getRetrofit(String baseUrl) {
        // Only delegates to RetrofitHsicsFactory; this class keeps no state of its own.
        return RetrofitHsicsFactory.getFactory(baseUrl);
    }
}
