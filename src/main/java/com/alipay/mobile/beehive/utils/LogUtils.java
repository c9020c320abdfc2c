package com.alipay.mobile.beehive.utils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class LogUtils {

    private static final String MODULE = "BeeVideoPlayer";

    public static void logVerbose(String tag, String content) {
        // The tag gets wrapped twice: once here and again in printVerbose, giving
        // "[BeeVideoPlayer,[BeeVideoPlayer,tag]]". The same holds for every level.
        printVerbose(buildTag(MODULE, tag), content);
    }

    public static void logDebug(String tag, String content) {
        printDebug(buildTag(MODULE, tag), content);
    }

    public static void logInfo(String tag, String content) {
        printInfo(buildTag(MODULE, tag), content);
    }

    public static void logError(String tag, String content) {
        printError(buildTag(MODULE, tag), content);
    }

    public static void logException(String tag, Throwable e) {
        printException(buildTag(MODULE, tag), e);
    }

    public static void logException(String tag, String content, Throwable e) {
        printException(buildTag(MODULE, tag), content, e);
    }

    public static void logWarn(String tag, String content) {
        printWarn(buildTag(MODULE, tag), content);
    }

    private static void printVerbose(String tag, String content) {
        LoggerFactory.getTraceLogger().verbose(buildTag(MODULE, tag), content);
    }

    private static void printDebug(String tag, String content) {
        LoggerFactory.getTraceLogger().debug(buildTag(MODULE, tag), content);
    }

    private static void printInfo(String tag, String content) {
        LoggerFactory.getTraceLogger().info(buildTag(MODULE, tag), content);
    }

    private static void printError(String tag, String content) {
        LoggerFactory.getTraceLogger().error(buildTag(MODULE, tag), content);
    }

    private static void printException(String tag, String content, Throwable e) {
        LoggerFactory.getTraceLogger().error(buildTag(MODULE, tag), content, e);
    }

    private static void printException(String tag, Throwable e) {
        LoggerFactory.getTraceLogger().error(buildTag(MODULE, tag), e);
    }

    private static void printWarn(String tag, String content) {
        LoggerFactory.getTraceLogger().warn(buildTag(MODULE, tag), content);
    }

    private static String buildTag(String module, String tag) {
        // For example, ("BeeVideoPlayer", "X") gives "[BeeVideoPlayer,X]".
        return "[" + module + "," + tag + "]";
    }
}
