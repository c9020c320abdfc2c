package com.galdarix.iservice.module.nebula;

import com.alipay.mobile.nebula.provider.H5ViewProvider;

/**
 * The app's view provider for H5 pages; it keeps the container's default title view.
 */
public class CustomTitleH5ViewProvider implements H5ViewProvider {
}
