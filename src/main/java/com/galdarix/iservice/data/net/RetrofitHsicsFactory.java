/*
 * Builds a Retrofit instance for a base URL on top of a freshly configured OkHttpClient that logs
 * bodies and checks servers against the platform's default trust store. getFactory calls
 * getOkHttpClientBuilder, which first runs initSslSocketFactory to refill the two static SSL
 * fields and only then reads them into the builder.
 */
package com.galdarix.iservice.data.net;

import com.galdarix.iservice.data.net.interceptors.HttpLoggingInterceptor;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit创建的工厂类
 */

public class RetrofitHsicsFactory {

    /**
     * Shared across calls and overwritten each time initSslSocketFactory runs.
     */
    private static javax.net.ssl.X509TrustManager trustManager;
    /**
     * Filled from the same SSLContext as trustManager, so the two always form a matching pair.
     */
    private static javax.net.ssl.SSLSocketFactory sslSocketFactory;

    private static OkHttpClient.Builder getOkHttpClientBuilder() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(HttpLoggingInterceptor.Level.BODY);

        // Must run before the builder below reads sslSocketFactory and trustManager, which stay
        // null until the first call.
        initSslSocketFactory();

        // Both timeouts are 40 seconds.
        return new OkHttpClient.Builder()
                .readTimeout(40, TimeUnit.SECONDS)
                .connectTimeout(40, TimeUnit.SECONDS)
                .addInterceptor(httpLoggingInterceptor)
                .sslSocketFactory(sslSocketFactory, trustManager);
    }

    public static Retrofit getFactory(String baseUrl) {

        // A new client per call, so connection pools are not shared between Retrofit instances.
        OkHttpClient okHttpClient = getOkHttpClientBuilder().build();

        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    public static void initSslSocketFactory() {

        SSLContext sslContext = null;
        try {
            // 使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            // Assumes the first trust manager is an X509TrustManager, which OkHttp needs alongside
            // the socket factory.
            trustManager = (javax.net.ssl.X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new javax.net.ssl.X509TrustManager[]{trustManager},
                    null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception, so getFactory callers see an unchecked
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

}
