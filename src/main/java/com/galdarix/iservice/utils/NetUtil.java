/*
 * Reads connectivity and location state from system services. Through openGPSSetting, it also asks
 * the user to turn location on using a DialogHelper info dialog. In the connectivity checks, a
 * missing context or missing network info yields false.
 */
package com.galdarix.iservice.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class NetUtil {
    public static boolean isNetWork(Context context) {
        // A null context or no active network gives false; otherwise the active network's
        // availability is returned.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    public static boolean isMobileConnect(Context context) {
        try {
            ConnectivityManager con = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // getNetworkInfo can return null when the device lacks that network type; the
            // resulting exception is caught and false returned.
            NetworkInfo.State mobile = con.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE).getState();

            return NetworkInfo.State.CONNECTED == mobile ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isWifiConnect(Context context) {
        try {
            ConnectivityManager con = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifi = con.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState();

            return NetworkInfo.State.CONNECTED == wifi ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * 判断定位是否开启
     * @param context 上下文
     * @return true 表示开启
     */
    public static boolean isLocationOpen(final Context context) {
        // Only the GPS provider counts; network-based location alone still reads as closed.
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 提示用户打开GPS设置
     * @param context 上下文
     */
    public static void openGPSSetting(final Context context) {
        // flag false shows only the confirm button, and style 3 leaves the button colors
        // unchanged. The null cancel listener goes to the hidden close button. The dialog cannot
        // be cancelled, so the settings button is the only way to close it; its listener opens the
        // system location settings.
        Dialog sureDialog = DialogHelper.getDialogWithInfo(context, false, "GPS未开启", "设置",
                "取消", "GPS未开启将无法定位;\n是否马上设置", 3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.lambdaOnClick(v);
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                    }
                }, null);
        sureDialog.show();
        VdsAgent.showDialog(sureDialog);
    }
}
