package com.alipay.mobile.framework.fatbundle.api;

public final class R
{

    private R()
    {
    }


    public static final class drawable
    {

        public static final int simple_toast_bg = 0x7f070243;

        private drawable()
        {
        }
    }


    public static final class id
    {

        public static final int body = 0x7f080099;
        public static final int message = 0x7f0802d7;

        private id()
        {
        }
    }


    public static final class layout
    {

        public static final int generic_progress_dialog = 0x7f0b0097;
        public static final int transient_notification = 0x7f0b0108;

        private layout()
        {
        }
    }


    public static final class string
    {

        public static final int businessStop = 0x7f0e005d;
        public static final int confirm = 0x7f0e0074;
        public static final int extract_failed_default = 0x7f0e0096;
        public static final int extract_failed_no_space = 0x7f0e0097;

        private string()
        {
        }
    }

}
