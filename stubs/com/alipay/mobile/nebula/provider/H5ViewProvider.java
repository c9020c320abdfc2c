/*
 * Stand-in for the H5 container's custom view provider type (a marker here).
 */
package com.alipay.mobile.nebula.provider;

public interface H5ViewProvider {
}
