/*
 * Public fields of one entry in VideoInfo.watermarks: five ints for display mode, reference
 * coordinate, reference window and types, a resource URL, a text and a DisplayDTOS array.
 */
package com.youku.upsplayer.module;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class Watermark {
    public DisplayDTOS[] displayDTOS;
    public int displayMode;
    public int refCoord;
    public int refWnd;
    public int rsType;
    public int type;
    public String rsUrl;
    public String text;
}
