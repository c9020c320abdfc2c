/*
 * Stand-in for the mPaaS quinox stream helper: closes a possibly null stream, ignoring errors.
 */
package com.alipay.mobile.quinox.utils;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtil {

    public static void closeSafely(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
