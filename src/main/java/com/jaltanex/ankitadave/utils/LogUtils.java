/*
 * Builds log tags by adding "CD_" in front of a string or a class's simple name; the logging
 * methods take tags, messages and throwables but do nothing with them.
 */
package com.jaltanex.ankitadave.utils;

// Logging is disabled: all log methods are no-ops.
public class LogUtils {
    public static final String LOG_PREFIX = "CD_";

    public static String makeLogTag(String str) {
        return LOG_PREFIX + str;
    }

    /**
     * Uses the simple name, so LogUtils.class gives "CD_LogUtils"; a null class throws
     * NullPointerException.
     */
    public static String makeLogTag(Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static synchronized void e(String tag, String message, Throwable cause) {
    }

    public static void d(String tag, String msg) {
    }

    public static void logError(Throwable ex) {

    }

    public static void d(String tag, String msg, Throwable cause) {
    }

    public static void v(String tag, String msg) {

    }

    public static void v(String tag, String msg, Throwable cause) {

    }

    public static void i(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }


    public static void i(String tag, String msg, Throwable cause) {
    }

    public static void w(String tag, String msg) {
    }

    public static void w(String tag, String msg, Throwable cause) {

    }
}
