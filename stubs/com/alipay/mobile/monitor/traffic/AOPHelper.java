/*
 * Stand-in for the mPaaS traffic monitor's hook: hands on the connection's own input stream.
 */
package com.alipay.mobile.monitor.traffic;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class AOPHelper {
    public static InputStream getInputStream(HttpURLConnection connection) throws IOException {
        return connection.getInputStream();
    }
}
