package com.alipay.mobile.aompfilemanager.fatbundle.api;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int title_bar = 0x7f080416;
        public static final int list = 0x7f08029b;
        public static final int page = 0x7f080306;
        public static final int page_index = 0x7f080307;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_page_list = 0x7f0b002d;
        public static final int item_page_image = 0x7f0b00bc;
    }

    public static final class string {
        private string() {
        }

        public static final int invalidparam = 0x7f0e0201;
        public static final int h5_upload_file = 0x7f0e014c;
        public static final int networkbusi = 0x7f0e0270;
    }
}
