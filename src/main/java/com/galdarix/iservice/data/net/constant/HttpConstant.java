/*
 * Holds the server hosts, chosen once when the class initializes, and the relative request paths
 * that the Retrofit interface puts in its annotations.
 */
package com.galdarix.iservice.data.net.constant;

import com.galdarix.iservice.application.HsicsApplication;

/**
 * 网络请求常量
 */

public class HttpConstant {

    public static String BASE_URL ;
    public static String URL_LOGIN;
    public static String URL_HOME;          //主页地址

    static {
        // isDebug is read only once, at class load, so it must be set before any of these URLs is
        // first read.
        if (HsicsApplication.isDebug) {
            BASE_URL= "http://iservice-platform-test.example/";
            URL_HOME = "http://work-bench-test.example/";
        } else {
            BASE_URL = "https://iservice-platform.example/";
            URL_HOME="https://hcc-app.example/";
        }
        // A set "hsics.server" (a base URL) points both hosts at that server, e.g. a local one.
        if (System.getProperty("hsics.server") != null) {
            BASE_URL = URL_HOME = System.getProperty("hsics.server");
        }
        // Copied after the override so the login URL follows hsics.server as well.
        URL_LOGIN = BASE_URL;
    }

    //登录
    public static final String ACTION_LOGIN = "tobUserCenter/user/loginForManager";

    //免登录
    public static final String ACTION_FREELOGIN = "iServicePlatform/business/passwordFreeLogin";

    //获取用户信息
    public static final String LOGIN_USRE_INFO = "tobUserInfo/MasterInternalWebAPI/Api/GetServiceengineerInfo/hsicrm_se_serviceengineer(guid)";

    //升级
    public static final String ACTION_UPFATE_VERSION      = "hccapp/web-ctcc-hcc/userVersion/chekNewVersionTob";

}
