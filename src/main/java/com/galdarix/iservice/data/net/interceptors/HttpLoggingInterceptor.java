/*
 * Logs an OkHttp exchange to logcat. It writes the request line, then the headers at HEADERS or
 * BODY, then the body at BODY. It then logs the response code with the elapsed time, followed by
 * the response headers and body at the same levels. NONE passes the call straight on.
 */
package com.galdarix.iservice.data.net.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each request and response at the given level. Bodies are read from copies, so the call
 * still gets them whole.
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "OkHttp";
    private static final long MAX_BODY = 64 * 1024;

    public enum Level {NONE, BASIC, HEADERS, BODY}

    private final Level level;

    public HttpLoggingInterceptor(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        // Relies on declaration order: BODY comes after HEADERS, so both levels pass this check.
        if (level.compareTo(Level.HEADERS) >= 0) {
            Log.d(TAG, request.headers().toString());
        }
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            // The whole request body is written into a buffer and read as UTF-8, with no size
            // limit.
            request.body().writeTo(buffer);
            Log.d(TAG, buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + "ms)");
        if (level.compareTo(Level.HEADERS) >= 0) {
            Log.d(TAG, response.headers().toString());
        }
        if (level == Level.BODY && response.body() != null) {
            // peekBody copies at most MAX_BODY (64 KiB) and leaves the original stream for the
            // caller; a longer body is logged cut short.
            Log.d(TAG, response.peekBody(MAX_BODY).string());
        }
        return response;
    }
}
