package com.alipay.mobile.beehive.fatbundle.api;

public final class R {
    private R() {}

    public static final class anim {
        public static final int up=2130772027;
        public static final int down=2130772004;

        private anim() {}
    }
    public static final class attr {
        public static final int centered=2130903139;
        public static final int fillColor=2130903239;
        public static final int gif=2130903280;
        public static final int pageColor=2130903491;
        public static final int paused=2130903497;
        public static final int radius=2130903517;
        public static final int snap=2130903559;
        public static final int strokeColor=2130903569;
        public static final int strokeWidth=2130903570;
        public static final int vpiCirclePageIndicatorStyle=2130903672;
        public static final int vpiIconPageIndicatorStyle=2130903673;
        public static final int vpiLinePageIndicatorStyle=2130903674;
        public static final int vpiTabPageIndicatorStyle=2130903675;
        public static final int vpiTitlePageIndicatorStyle=2130903676;
        public static final int vpiUnderlinePageIndicatorStyle=2130903677;
        public static final int gifMoviewViewStyle=2130903281;
        public static final int space_code=2130903560;

        private attr() {}
    }
    public static final class color {
        /**  各种颜色 
         */
        public static final int black=2131034220;
        public static final int white=2131034470;
        public static final int pressed_filter=2131034385;
        public static final int reset_press=2131034400;
        public static final int reset_normal=2131034399;
        public static final int indicate_color=2131034323;
        public static final int filter_blue=2131034283;
        public static final int linecolor=2131034337;
        public static final int background_tab_pressed=2131034219;
        public static final int line_color=2131034335;
        public static final int popup_grid_item_text_color=2131034382;
        public static final int colorUnSelected=2131034247;
        public static final int wheelview_textcolor_normal=2131034469;
        public static final int wheelview_textcolor_focus=2131034468;
        public static final int wheelview_linecolor=2131034467;
        public static final int orange_default=2131034375;

        private color() {}
    }
    public static final class dimen {
        public static final int filter_30=2131099930;
        public static final int emotion_default_height_min=2131099923;
        public static final int emotion_default_height_max=2131099922;
        public static final int emotion_default_height=2131099921;
        public static final int filter_border=2131099931;
        public static final int filer_12=2131099928;

        private dimen() {}
    }
    public static final class drawable {
        public static final int popup_grid_item_color=2131165695;
        public static final int popup_list_cate_item_bg_selected=2131165697;
        public static final int popup_list_cate_item_bg=2131165696;

        private drawable() {}
    }
    public static final class id {
        public static final int title_bar=2131231766;
        public static final int bee_item_text=2131230866;
        public static final int listview=2131231399;
        public static final int container=2131230952;
        public static final int filter_grid=2131231061;
        public static final int segment=2131231652;

        private id() {}
    }
    public static final class layout {
        /** 布局之类
         */
        public static final int rpc_full_page_notice_view=2131427579;
        public static final int activity_multilevel_select=2131427371;
		public static final int popup_filter_grid_layout=2131427575;
        public static final int popup_grid_item=2131427576;
        public static final int popup_seperator_line=2131427577;

        private layout() {}
    }
    public static final class string {
        public static final int loading=2131624495;
        public static final int h5p_select_photo_from_album=2131624273;
        public static final int str_invalid_source_data=2131624678;
        public static final int str_invalid_file_type=2131624676;
        public static final int str_error_file_io=2131624668;
        public static final int h5_save_video_to_phone=2131624241;
        public static final int h5_save_video_to=2131624240;
        public static final int h5_save_video_loading=2131624239;
        public static final int h5_save_video_failed=2131624238;
        public static final int not_optional=2131624573;
        public static final int h5p_record_video=2131624272;
        public static final int h5p_select_video_from_album=2131624274;
        public static final int app_name=2131624019;
        public static final int h5p_take_picture=2131624275;
        public static final int str_invalid_save_folder=2131624677;
        public static final int select_photo_edit_finish=2131624627;
        public static final int cancel=2131624035;
        public static final int back=2131624023;
        public static final int take_photo=2131624700;
        public static final int default_follow_action_desc=2131624060;
        public static final int send=2131624629;
        public static final int select_photo_maxsmag=2131624628;
        public static final int today=2131624732;
		public static final int confirm=2131624052;

        private string() {}
    }
    public static final class style {
        public static final int popup_popupAnimation=2131689896;
        public static final int Transparent=2131689776;

        private style() {}
    }
    public static final class styleable {
        public static final int[] ViewPagerIndicator = {
            R.attr.vpiCirclePageIndicatorStyle, R.attr.vpiIconPageIndicatorStyle, R.attr.vpiLinePageIndicatorStyle,
            R.attr.vpiTabPageIndicatorStyle, R.attr.vpiTitlePageIndicatorStyle, R.attr.vpiUnderlinePageIndicatorStyle
        };
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;

		public static final int[] ad = {
			R.attr.space_code
		};
		public static final int ad_space_code = 0;
	
		public static final int[] CirclePageIndicator = {
	        android.R.attr.orientation,
	        android.R.attr.background,
	        R.attr.centered,
	        R.attr.fillColor,
	        R.attr.pageColor,
	        R.attr.radius,
	        R.attr.snap,
	        R.attr.strokeColor,
	        R.attr.strokeWidth
	    };
	    public static final int CirclePageIndicator_android_orientation = 0;
	    public static final int CirclePageIndicator_android_background = 1;
	    public static final int CirclePageIndicator_centered = 2;
	    public static final int CirclePageIndicator_fillColor = 3;
	    public static final int CirclePageIndicator_pageColor = 4;
	    public static final int CirclePageIndicator_radius = 5;
	    public static final int CirclePageIndicator_snap = 6;
	    public static final int CirclePageIndicator_strokeColor = 7;
	    public static final int CirclePageIndicator_strokeWidth = 8;
		
		public static final int[] GifMoviewView = {
	        R.attr.gif,
	        R.attr.paused,
	    };
	    public static final int GifMoviewView_gif = 0;
	    public static final int GifMoviewView_paused = 1;

	    public static final int[] CustomTheme = { R.attr.gifMoviewViewStyle };
	    public static final int CustomTheme_gifMoviewViewStyle = 0;

        private styleable() {}
    }
}
