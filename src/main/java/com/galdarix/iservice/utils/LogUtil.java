/*
 * Forwards to android.util.Log at error, debug, info and warn level, each with three overloads: an
 * explicit tag, a tag with a throwable, or a message alone under the fixed tag Cache_Log. Every
 * method checks DEBUG first, so setting it false silences them all.
 */
package com.galdarix.iservice.utils;

import android.util.Log;

public class LogUtil {

    /**
     * As a compile-time constant, DEBUG changes only by editing it here; each method's check then
     * always takes the same branch.
     */
    public static final boolean DEBUG = true;

    private static final String TAG = "Cache_Log";

    /**
     * Send an ERROR log message
     */
    public static void e(final String TAG, final String msg) {

        // TAG here is the parameter, which shadows the class constant, so this form logs under the
        // caller's tag.
        if (DEBUG) {
            Log.e(TAG, msg);
        }

    }

    public static void e(final String TAG, final String msg, final Throwable tr) {

        if (DEBUG) {
            Log.e(TAG, msg, tr);
        }

    }

    public static void e(final String msg) {

        if (DEBUG) {
            Log.e(TAG, msg);
        }

    }

    /**
     * Send a DEBUG log message
     */
    public static void d(final String TAG, final String msg) {

        if (DEBUG) {
            Log.d(TAG, msg);
        }

    }

    public static void d(final String TAG, final String msg, final Throwable tr) {

        if (DEBUG) {
            Log.d(TAG, msg, tr);
        }

    }

    public static void d(final String msg) {

        if (DEBUG) {
            Log.d(TAG, msg);
        }

    }

    /**
     * Send an INFO log message
     */
    public static void i(final String TAG, final String msg) {

        if (DEBUG) {
            Log.i(TAG, msg);
        }

    }

    public static void i(final String TAG, final String msg, final Throwable tr) {

        if (DEBUG) {
            Log.i(TAG, msg, tr);
        }

    }

    public static void i(final String msg) {

        if (DEBUG) {
            Log.i(TAG, msg);
        }

    }

    /**
     * Send a WARN log message
     */
    public static void w(final String TAG, final String msg) {

        if (DEBUG) {
            Log.w(TAG, msg);
        }

    }

    public static void w(final String TAG, final String msg, final Throwable tr) {

        if (DEBUG) {
            Log.w(TAG, msg, tr);
        }

    }

    public static void w(final String msg) {

        if (DEBUG) {
            Log.w(TAG, msg);
        }

    }

    /**
     * Prints the stack trace through Throwable.printStackTrace, i.e. to standard error, rather
     * than through Log.
     */
    public static void logException(final Throwable exception) {

        if (DEBUG) {
            exception.printStackTrace();
        }

    }
}
