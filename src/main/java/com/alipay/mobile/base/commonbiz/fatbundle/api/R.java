package com.alipay.mobile.base.commonbiz.fatbundle.api;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int title_bar = 0x7f080416;
        public static final int container = 0x7f0800e8;
        public static final int blade = 0x7f080097;
        public static final int text = 0x7f0803f2;
        public static final int gridLayout = 0x7f080179;
        public static final int map_container = 0x7f0802ca;
        public static final int snippet = 0x7f0803c1;
        public static final int list = 0x7f08029b;
        public static final int city = 0x7f0800dc;
        public static final int title = 0x7f080413;
        public static final int badge = 0x7f080089;
        public static final int pois = 0x7f080322;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_chooselocation = 0x7f0b0020;
        public static final int item_section = 0x7f0b00bf;
        public static final int item_footer = 0x7f0b00b9;
        public static final int item_hot_city = 0x7f0b00ba;
        public static final int item_poi = 0x7f0b00be;
        public static final int item_hotcities = 0x7f0b00bb;
        public static final int activity_city_select = 0x7f0b0021;
        public static final int view_info_window = 0x7f0b0121;
        public static final int activity_h5map = 0x7f0b0024;
        public static final int item_city = 0x7f0b00b8;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int custom_info_bubble = 0x7f0700d1;
        public static final int item_bg = 0x7f0701a8;
        public static final int default_commonbiz_loading_icon = 0x7f0700d5;
        public static final int location = 0x7f0701b8;
        public static final int item_normal_bg = 0x7f0701ad;
        public static final int item_hot_city_bg = 0x7f0701aa;
        public static final int icon_goto = 0x7f07019e;
        public static final int item_highlight_bg = 0x7f0701a9;
        public static final int item_hot_city_bg_highlight = 0x7f0701ab;
        public static final int item_hot_city_bg_normal = 0x7f0701ac;
        public static final int marker = 0x7f0701be;
    }

    public static final class string {
        private string() {
        }

        public static final int city_select = 0x7f0e006c;
        public static final int amap = 0x7f0e0052;
        public static final int current_city = 0x7f0e0077;
        public static final int locate_failed_auth = 0x7f0e0234;
        public static final int locate_failed = 0x7f0e0233;
        public static final int hot_city = 0x7f0e016f;
        public static final int locate_net_error = 0x7f0e0237;
        public static final int get_location_failed = 0x7f0e00a7;
        public static final int get_location_net_failed = 0x7f0e00a8;
        public static final int baidu_map_not_installed = 0x7f0e0059;
        public static final int hot = 0x7f0e016e;
        public static final int webar_permission_camera_title = 0x7f0e0347;
        public static final int webar_permission_camera_deny = 0x7f0e0346;
        public static final int current = 0x7f0e0076;
        public static final int locate_in_progress = 0x7f0e0236;
        public static final int locate_timeout = 0x7f0e0238;
        public static final int get_location_auth_failed = 0x7f0e00a6;
        public static final int baidu_map = 0x7f0e0058;
        public static final int webar_permission_camera_content = 0x7f0e0345;
        public static final int location_failure = 0x7f0e0239;
        public static final int webar_permission_camera_allow = 0x7f0e0344;
        public static final int notagreeuseloc = 0x7f0e027e;
        public static final int locate_failed_gps = 0x7f0e0235;
        public static final int location_perm_required = 0x7f0e023a;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int BL_LARGE = 0x7f060047;
        public static final int BL_SMALL = 0x7f060048;
        public static final int default_left_margin = 0x7f0600f5;
        public static final int default_left_margin15px = 0x7f0600f6;
        public static final int default_left_margin20px = 0x7f0600f7;
        public static final int default_left_margin30px = 0x7f0600f8;
        public static final int default_right_margin = 0x7f0600fa;
        public static final int default_right_margin15px = 0x7f0600fb;
        public static final int default_row_margin = 0x7f0600fc;
        public static final int default_sub_row_margin = 0x7f0600fd;
        public static final int default_top_margin = 0x7f0600fe;
        public static final int expression_min_width = 0x7f060116;
        public static final int h5_loading_back_button_width = 0x7f06012a;
        public static final int h5_loading_bottom_tip_height = 0x7f06012b;
        public static final int h5_loading_bottom_tip_margin_bottom = 0x7f06012c;
        public static final int h5_loading_bottom_tip_width = 0x7f06012d;
        public static final int h5_loading_divider_height = 0x7f06012e;
        public static final int h5_loading_divider_width = 0x7f06012f;
        public static final int h5_loading_dot_margin = 0x7f060130;
        public static final int h5_loading_dot_margin_center = 0x7f060131;
        public static final int h5_loading_dot_margin_top = 0x7f060132;
        public static final int h5_loading_dot_margin_top_new = 0x7f060133;
        public static final int h5_loading_dot_size = 0x7f060134;
        public static final int h5_loading_icon_margin_top = 0x7f060135;
        public static final int h5_loading_icon_size = 0x7f060136;
        public static final int h5_loading_title_height = 0x7f060137;
        public static final int h5_loading_title_margin_left = 0x7f060138;
        public static final int h5_loading_title_margin_top = 0x7f060139;
        public static final int h5_loading_title_margin_top_new = 0x7f06013a;
        public static final int h5_loading_title_width = 0x7f06013b;
        public static final int h5_loading_titlebar_height = 0x7f06013c;
        public static final int home_title_search_btn_height = 0x7f060151;
        public static final int icon_height = 0x7f060152;
        public static final int icon_width = 0x7f060153;
        public static final int lifepay_letters_item_fontsize = 0x7f06015d;
        public static final int lifepay_letters_item_little_fontsize = 0x7f06015e;
        public static final int titlemenu_margin_right = 0x7f0601b9;
    }

    public static final class color {
        private color() {
        }

        public static final int citylist_item_default_color = 0x7f05007a;
        public static final int tf_default_item_color = 0x7f050148;
        public static final int citylist_item_click_color = 0x7f050079;
        public static final int text_light_gray = 0x7f050145;
        public static final int launcher_title_bar_bg = 0x7f0500da;
        public static final int list_line_color = 0x7f0500e6;
        public static final int tf_default_click_color = 0x7f050147;
        public static final int TextColorBlack = 0x7f05003f;
        public static final int colorEnableFalse = 0x7f05007d;
        public static final int emotion_btn_gray = 0x7f05009f;
        public static final int emotion_btn_white = 0x7f0500a0;
        public static final int h5_web_loading_bottom_tip_text = 0x7f0500c6;
        public static final int h5_web_loading_default_bg = 0x7f0500c7;
        public static final int h5_web_loading_dot_dark = 0x7f0500c8;
        public static final int h5_web_loading_dot_dark_new = 0x7f0500c9;
        public static final int h5_web_loading_dot_light = 0x7f0500ca;
        public static final int h5_web_loading_dot_light_new = 0x7f0500cb;
        public static final int h5_web_loading_text = 0x7f0500cc;
        public static final int permission_dialog_color = 0x7f050108;
        public static final int poi_snippet = 0x7f05010c;
        public static final int poi_title = 0x7f05010d;
        public static final int search_text_color_dark = 0x7f050123;
        public static final int white = 0x7f050166;
    }
}
