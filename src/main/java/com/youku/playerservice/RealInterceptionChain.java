/*
 * Runs a list of interceptors in order. Calling proceed invokes the interceptor at this chain's
 * index and hands it a new chain for the next index. Every chain shares the same list reference
 * and passes the request along unchanged.
 */
package com.youku.playerservice;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class RealInterceptionChain<T> implements Chain<T> {
    private final List<? extends Interceptor<T>> interceptors;
    private final int index;
    private T request;

    public RealInterceptionChain(List<? extends Interceptor<T>> interceptors) {
        this.interceptors = interceptors;
        this.index = 0;
    }

    public RealInterceptionChain(List<? extends Interceptor<T>> interceptors, int index, T request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    @Override
    public final void proceed() {
        // Calling proceed past the last interceptor throws AssertionError, so the final
        // interceptor must not proceed, and an empty list fails on the first call.
        if (this.index >= this.interceptors.size()) {
            throw new AssertionError();
        }

        Interceptor<T> interceptor = this.interceptors.get(this.index);
        Chain<T> chain = new RealInterceptionChain<>(this.interceptors, this.index + 1, request);
        interceptor.intercept(chain);
    }
}
