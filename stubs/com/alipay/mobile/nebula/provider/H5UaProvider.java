/*
 * Stand-in for the H5 container's user-agent provider: given the default UA, returns the page's.
 */
package com.alipay.mobile.nebula.provider;

public interface H5UaProvider {
    String getUa(String defaultUa);
}
