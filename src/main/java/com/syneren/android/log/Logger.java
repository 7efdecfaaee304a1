/*
 * Static front that fans every message out to the registered Logger subclasses. Each public method
 * fixes a level, an optional tag and an optional throwable, then passes them to dispatch. Dispatch
 * checks the shared enabled flag and calls write on each logger in the order the loggers were
 * added. Levels 3 to 6 are logcat's priorities, which ConsoleLogger passes on as they are and
 * FileLogger maps to letters.
 */
package com.syneren.android.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static logging front: every message goes to each logger added with addLogger (ConsoleLogger,
 * FileLogger). Nothing is written until setEnabled(true) or a logger is added.
 */
public abstract class Logger {

    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;

    private static final String DEFAULT_TAG = "hzread";
    /**
     * Copy-on-write, so a logger can be added while another thread iterates in dispatch; that
     * iteration sees the list as it was when it began.
     */
    private static final List<Logger> loggers = new CopyOnWriteArrayList<>();
    private static boolean enabled = true;

    /**
     * Writes one message; throwable may be null.
     */
    protected abstract void write(int level, String tag, String message, Throwable throwable);

    /**
     * There is no removal and no duplicate check, so a logger added twice writes each message
     * twice.
     */
    public static void addLogger(Logger logger) {
        loggers.add(logger);
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    private static void dispatch(int level, String tag, String message, Throwable throwable) {
        if (!enabled) {
            return;
        }
        for (Logger logger : loggers) {
            // A null tag becomes DEFAULT_TAG and a null message becomes the text "null", so write
            // implementations never get either as null; throwable may still be null.
            logger.write(level, tag == null ? DEFAULT_TAG : tag, String.valueOf(message), throwable);
        }
    }

    public static void d(String tag, String message) {
        dispatch(DEBUG, tag, message, null);
    }

    public static void debug(String message) {
        dispatch(DEBUG, null, message, null);
    }

    public static void debug(String tag, String message) {
        dispatch(DEBUG, tag, message, null);
    }

    public static void i(String message) {
        dispatch(INFO, null, message, null);
    }

    public static void i(String tag, String message) {
        dispatch(INFO, tag, message, null);
    }

    public static void info(String message) {
        dispatch(INFO, null, message, null);
    }

    public static void info(String tag, String message) {
        dispatch(INFO, tag, message, null);
    }

    public static void log(String message) {
        dispatch(INFO, null, message, null);
    }

    public static void log(String tag, String message) {
        dispatch(INFO, tag, message, null);
    }

    /**
     * Unlike log, which uses INFO, print writes at DEBUG, so a FileLogger whose minimum level is
     * INFO drops it (3 < 4).
     */
    public static void print(String message) {
        dispatch(DEBUG, null, message, null);
    }

    public static void w(String tag, String message) {
        dispatch(WARN, tag, message, null);
    }

    public static void warn(String message) {
        dispatch(WARN, null, message, null);
    }

    public static void warn(String tag, String message) {
        dispatch(WARN, tag, message, null);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        dispatch(WARN, tag, message, throwable);
    }

    public static void e(String message) {
        dispatch(ERROR, null, message, null);
    }

    public static void e(String tag, String message) {
        dispatch(ERROR, tag, message, null);
    }

    /**
     * The message is the throwable's toString: an IOException("disk full") gives
     * "java.io.IOException: disk full". A null throwable gives the message "null" and no stack
     * trace.
     */
    public static void e(String tag, Throwable throwable) {
        dispatch(ERROR, tag, String.valueOf(throwable), throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        dispatch(ERROR, tag, message, throwable);
    }

    public static void error(String tag, String message) {
        dispatch(ERROR, tag, message, null);
    }

    public static void error(String message, Throwable throwable) {
        dispatch(ERROR, null, message, throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        dispatch(ERROR, tag, message, throwable);
    }

    /**
     * Same dispatch as e(tag, throwable); logError below does the same.
     */
    public static void exception(String tag, Throwable throwable) {
        dispatch(ERROR, tag, String.valueOf(throwable), throwable);
    }

    public static void logError(String tag, Throwable throwable) {
        dispatch(ERROR, tag, String.valueOf(throwable), throwable);
    }

    public static void printException(String message, Throwable throwable) {
        dispatch(ERROR, null, message, throwable);
    }
}
