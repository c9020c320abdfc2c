/*
 * Answers whether the work platform is shown; the answer is always false.
 */
package com.galdarix.iservice.utils;

public class BusinessUtil {


    /**
     * 是否显示工作台
     */
    public static boolean isShowWorkPlatform() {
        return false;
    }

}
