/*
 * Supplies the H5TransStatusBarColorProvider color as a fixed value, and the six-digit hex string
 * parses to an opaque ARGB int.
 */
package com.galdarix.iservice.module.nebula;

import android.graphics.Color;

import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;

public class H5TransStatusBarColorProviderImpl implements H5TransStatusBarColorProvider {

    @Override
    public int getColor() {
        return Color.parseColor("#1988FF");
    }
}
