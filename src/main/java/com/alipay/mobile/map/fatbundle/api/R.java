package com.alipay.mobile.map.fatbundle.api;

public final class R
{

    private R()
    {
    }


    public static final class color
    {

        public static final int custom_callout_black_style_arrow_color = 0x7f05008a;
        public static final int custom_callout_black_style_desc_color = 0x7f05008b;
        public static final int custom_callout_black_style_split_color = 0x7f05008c;
        public static final int custom_callout_black_style_time_color = 0x7f05008d;
        public static final int custom_callout_black_style_time_unit_color = 0x7f05008e;
        public static final int custom_callout_white_style_arrow_color = 0x7f05008f;
        public static final int custom_callout_white_style_desc_color = 0x7f050090;
        public static final int custom_callout_white_style_split_color = 0x7f050091;
        public static final int custom_callout_white_style_time_color = 0x7f050092;
        public static final int custom_callout_white_style_time_unit_color = 0x7f050093;

        private color()
        {
        }
    }


    public static final class drawable
    {

        public static final int amap_down = 0x7f07005a;
        public static final int amap_end = 0x7f07005b;
        public static final int amap_start = 0x7f07005c;
        public static final int amap_switch = 0x7f07005d;
        public static final int amap_through = 0x7f07005e;
        public static final int amap_up = 0x7f07005f;
        public static final int dark_bg = 0x7f0700d2;
        public static final int infowindow_bg = 0x7f0701a7;
        public static final int location = 0x7f0701b8;
        public static final int map_texture = 0x7f0701bc;
        public static final int map_texture_transparent = 0x7f0701bd;
        public static final int marker = 0x7f0701be;
        public static final int white_bg = 0x7f070286;

        private drawable()
        {
        }
    }


    public static final class id
    {

        public static final int custom_callout_container = 0x7f0800fd;
        public static final int custom_callout_desc = 0x7f0800fe;
        public static final int custom_callout_left_layout = 0x7f0800ff;
        public static final int custom_callout_left_value = 0x7f080100;
        public static final int custom_callout_left_value_unit = 0x7f080101;
        public static final int custom_callout_right_arrow = 0x7f080102;
        public static final int custom_callout_right_desc = 0x7f080103;
        public static final int custom_callout_split_line = 0x7f080104;
        public static final int icon_from_view_icon = 0x7f080223;
        public static final int icon_from_view_str = 0x7f080224;

        private id()
        {
        }
    }


    public static final class layout
    {

        public static final int custom_callout_layout = 0x7f0b008b;
        public static final int custom_callout_white_style_layout = 0x7f0b008c;
        public static final int default_callout_layout = 0x7f0b008f;
        public static final int marker_icon_from_view = 0x7f0b00dc;

        private layout()
        {
        }
    }

}
