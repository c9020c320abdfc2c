/*
 * Stand-in for mPaaS's preset app-center provider of tiny apps (a marker here).
 */
package com.mpaas.tinyappcommonres;

import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;

public class TinyAppCenterPresetProvider implements H5AppCenterPresetProvider {
}
