/*
 * Checks what the application's startup leaves behind by inspecting container registries and SDK
 * entry points after Robolectric has created the Application. It covers the H5 container's
 * providers, the registered JS plugins and their action names, the user-agent provider, the preset
 * offline app's unpacked entry page, the analytics channel, push registration and a location
 * listener. A second test reads the connect and read timeouts of the HTTP client behind the
 * Retrofit factory.
 */
package com.galdarix.iservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;

import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;
import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;
import com.alipay.mobile.nebula.provider.MPH5OnKeyDownProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.galdarix.iservice.application.HsicsApplication;
import com.galdarix.iservice.data.net.RetrofitHsicsFactory;
import com.galdarix.iservice.module.nebula.CustomTitleH5ViewProvider;
import com.galdarix.iservice.module.nebula.H5TransStatusBarColorProviderImpl;
import com.galdarix.iservice.module.nebula.plugin.GrowingIOApiPlugin;
import com.galdarix.iservice.module.nebula.plugin.H5UaProviderImpl;
import com.galdarix.iservice.module.nebula.plugin.LogoutOrTokenExpiredJsApiPlugin;
import com.galdarix.iservice.module.nebula.plugin.onBackPressImpl;
import com.growingio.android.sdk.collection.GrowingIO;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.tinyappcommonres.TinyAppCenterPresetProvider;

import java.io.File;
import java.net.URI;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startSetsUpContainerPresetAppAnalyticsAndPush() {
        // Robolectric creates the manifest's application class and runs its onCreate before the
        // test body, so the cast holds and the startup work has already run.
        HsicsApplication app = (HsicsApplication) RuntimeEnvironment.getApplication();

        assertTrue(H5Utils.getProvider(H5AppCenterPresetProvider.class.getName()) instanceof TinyAppCenterPresetProvider);
        assertTrue(H5Utils.getProvider(H5TransStatusBarColorProvider.class.getName()) instanceof H5TransStatusBarColorProviderImpl);
        assertTrue(H5Utils.getProvider(MPH5OnKeyDownProvider.class.getName()) instanceof onBackPressImpl);
        // The plugin map is keyed by plugin class name, and each value is the array of JS action
        // names that plugin handles; eight plugins are registered in all.
        assertEquals(8, MPNebula.getH5Plugins().size());
        assertArrayEquals(new String[]{"logoutOrTokenExpired"},
                MPNebula.getH5Plugins().get(LogoutOrTokenExpiredJsApiPlugin.class.getName()));
        assertArrayEquals(new String[]{"growingTrack", "growingTrackWithNumber"},
                MPNebula.getH5Plugins().get(GrowingIOApiPlugin.class.getName()));
        assertTrue(MPNebula.getUa() instanceof H5UaProviderImpl);

        // The preset pipeline thread installs the offline app; its entry page is unpacked.
        String url = MPNebula.getAppUrl("20210925");
        assertTrue(new File(URI.create(url)).isFile());
        assertTrue(MPNebula.getCustomViewProvider() instanceof CustomTitleH5ViewProvider);

        // The analytics channel must equal the fixed string configured at startup.
        assertEquals("自有渠道", GrowingIO.getInstance().getConfiguration().channel);
        assertNotNull(PushServiceFactory.getCloudPushService().getDeviceId());
        // assertSame requires that the push registration received this exact Application instance.
        assertSame(app, HuaWeiRegister.registered);
        assertNotNull(MiPushRegister.registeredAppId);
        // A non-empty listener list shows that startup requested location updates from the system
        // LocationManager.
        assertFalse(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void requestsWaitFortySeconds() {
        // callFactory exposes the OkHttpClient that Retrofit uses; the base URL only has to be
        // well formed, since nothing is sent to it.
        OkHttpClient client = (OkHttpClient) RetrofitHsicsFactory.getFactory("http://127.0.0.1/").callFactory();
        // 40000 ms is forty seconds, and it applies to both the connect and the read timeout.
        assertEquals(40000, client.connectTimeoutMillis());
        assertEquals(40000, client.readTimeoutMillis());
    }
}
