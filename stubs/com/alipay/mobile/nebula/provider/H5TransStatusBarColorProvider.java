/*
 * Stand-in for the H5 container's provider of the pages' status bar colour.
 */
package com.alipay.mobile.nebula.provider;

public interface H5TransStatusBarColorProvider {
    int getColor();
}
