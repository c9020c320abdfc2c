/*
 * Public fields for VideoInfo.video: an id typed Object, several strings, seconds as a double, a
 * type array and an array of nested Subcategory entries that hold only a string id.
 */
package com.youku.upsplayer.module;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class Video {
    public Object id;
    public String title;
    public String encodeid;
    public String category_letter_id;
    public String transfer_mode;
    public String ctype;
    public String vrType;
    public double seconds;
    public String[] type;
    public Subcategory[] subcategories;

    public static class Subcategory {
        public String id;
    }
}
