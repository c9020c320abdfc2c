/*
 * Lazily created singleton that hands out HsicsApi implementations for a given base URL, leaving
 * all client setup to RetrofitHsicsFactory.
 */
package com.galdarix.iservice.data.net;

import com.galdarix.iservice.data.net.retrofit.CustomRetrofit;
import com.galdarix.iservice.data.net.retrofit.RetrofitFactory;

public class RetrofitHelper {

    private static RetrofitHelper ourInstance;

    private RetrofitHelper() {
        CustomRetrofit.getInstance();
    }

    public static synchronized RetrofitHelper getInstance() {
        if (null == ourInstance) {
            synchronized (RetrofitFactory.class) {
                if (null == ourInstance) {
                    ourInstance = new RetrofitHelper();
                }
            }
        }
        return ourInstance;
    }


    /*
     * 获取HsicsApi
	 */
    public HsicsApi getCustomHaierApi(String baseUrl) {
        // Nothing is cached here, so each call repeats the SSL setup and builds a new client and
        // Retrofit instance.
        return RetrofitHsicsFactory.getFactory(baseUrl).create(HsicsApi.class);

    }
}
