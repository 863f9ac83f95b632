// Stand-in for the MoEngage SDK's logger (not served): hands messages at or under the log level to the adapters.
package com.moengage.core;

import com.moengage.core.logger.LogAdapter;

import java.util.ArrayList;
import java.util.List;

public class Logger {
    private static final List<LogAdapter> adapters = new ArrayList<>();
    private static int logLevel = 2;

    public static synchronized void addLogAdapter(LogAdapter adapter) {
        for (LogAdapter a : adapters) if (a.getClass() == adapter.getClass()) return;
        adapters.add(adapter);
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    private static synchronized void log(int level, String message, Throwable t) {
        if (level > logLevel) return;
        for (LogAdapter adapter : adapters) adapter.log(level, message, t);
    }

    public static void f(String message, Throwable t) {
        log(0, message, t);
    }

    public static void e(String message) {
        log(1, message, null);
    }

    public static void e(String message, Throwable t) {
        log(1, message, t);
    }

    public static void d(String message) {
        log(4, message, null);
    }

    public static void v(String message) {
        log(5, message, null);
    }
}
