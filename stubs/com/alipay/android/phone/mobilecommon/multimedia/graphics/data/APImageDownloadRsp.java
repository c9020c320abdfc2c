/*
 * Stand-in for the multimedia image service's load result: its return code and the path loaded.
 */
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class APImageDownloadRsp {
    private final RetMsg retmsg;
    private final String path;

    public APImageDownloadRsp(RetMsg.RETCODE code, String path) {
        this.retmsg = new RetMsg(code);
        this.path = path;
    }

    public RetMsg getRetmsg() {
        return retmsg;
    }

    @Override
    public String toString() {
        return "APImageDownloadRsp{" + retmsg.getCode() + ", " + path + "}";
    }

    public static class RetMsg {
        public enum RETCODE {
            SUC(0), DOWNLOAD_FAILED(1);

            private final int value;

            RETCODE(int value) {
                this.value = value;
            }

            public int value() {
                return value;
            }
        }

        private final RETCODE code;

        RetMsg(RETCODE code) {
            this.code = code;
        }

        public RETCODE getCode() {
            return code;
        }
    }
}
