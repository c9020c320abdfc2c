/*
 * Sends this module's log calls to the trace logger obtained from LoggerFactory. Each public
 * method builds a tag of the form "[BeeVideoPlayer,<tag>]" with buildTag and forwards it to the
 * private print method for its level. debug, info, warn, exception and logErrorForce are plain
 * aliases of the log* methods.
 */
package com.alipay.mobile.beehive.utils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class LogUtils {

    /**
     * Fixed module name placed first in every tag.
     */
    private static final String MODULE = "BeeVideoPlayer";

    public static void logVerbose(String tag, String content) {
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
        // Logs the throwable with no message text. The three-argument overload adds context.
        printException(buildTag(MODULE, tag), e);
    }

    public static void logException(String tag, String content, Throwable e) {
        printException(buildTag(MODULE, tag), content, e);
    }

    public static void logWarn(String tag, String content) {
        printWarn(buildTag(MODULE, tag), content);
    }

    public static void debug(String tag, String content) {
        logDebug(tag, content);
    }

    public static void info(String tag, String content) {
        logInfo(tag, content);
    }

    public static void warn(String tag, String content) {
        logWarn(tag, content);
    }

    public static void exception(String tag, Throwable e) {
        logException(tag, e);
    }

    public static void logErrorForce(String tag, String content) {
        // Produces exactly the same output as logError, at error level.
        logError(tag, content);
    }

    private static void printVerbose(String tag, String content) {
        // The trace logger is fetched from LoggerFactory on every call, and nothing is held
        // between calls.
        LoggerFactory.getTraceLogger().verbose(tag, content);
    }

    private static void printDebug(String tag, String content) {
        LoggerFactory.getTraceLogger().debug(tag, content);
    }

    private static void printInfo(String tag, String content) {
        LoggerFactory.getTraceLogger().info(tag, content);
    }

    private static void printError(String tag, String content) {
        LoggerFactory.getTraceLogger().error(tag, content);
    }

    private static void printException(String tag, String content, Throwable e) {
        LoggerFactory.getTraceLogger().error(tag, content, e);
    }

    private static void printException(String tag, Throwable e) {
        LoggerFactory.getTraceLogger().error(tag, e);
    }

    private static void printWarn(String tag, String content) {
        LoggerFactory.getTraceLogger().warn(tag, content);
    }

    private static String buildTag(String module, String tag) {
        // For example, buildTag("BeeVideoPlayer", "JSON") gives "[BeeVideoPlayer,JSON]". A null
        // tag prints as "null".
        return "[" + module + "," + tag + "]";
    }
}
