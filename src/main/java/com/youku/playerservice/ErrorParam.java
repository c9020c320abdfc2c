/*
 * Mutable holder for an error report: a type, two integer codes named what and extra, and an
 * untyped payload, all public.
 */
package com.youku.playerservice;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class ErrorParam {
    public int type;
    public int what;
    public int extra;
    public Object data;

    public ErrorParam(int type, int what, int extra, Object data) {
        this.type = type;
        this.what = what;
        this.extra = extra;
        this.data = data;
    }
}
