/*
 * Front end for SDK logging. Each public method picks a level code and a tag, and dispatch hands
 * the call to the matching SdkLog method inside a task given to TaskExecutor.submitSerial, so the
 * caller returns before any console or storage work. The overloads that take a tag fall back to
 * defaultTag when the tag is null or empty.
 */
package com.brivovia.payment.lib.logger;

import android.text.TextUtils;
import android.util.Log;

import com.brivovia.payment.lib.task.TaskExecutor;

/**
 * 在串行任务队列中分发的日志输出。
 */
public class Logger {

    /**
     * The private codes 33 and 34 lie outside Android's Log level values (Log.DEBUG to Log.ERROR
     * are 3 to 6), so the switch in dispatch can tell them apart.
     */
    private static final int LEVEL_ACTION_TAG = (1 << 5) | 1<<0;
    private static final int LEVEL_MONITOR_TAG = (1 << 5) | 1<<1;

    private static String defaultTag = "Logger";


    private static void dispatch(final int level, final String tag, final String message) {

        // The level and text are captured now, but the SdkLog call and the LogConfig checks it
        // makes run later on the executor.
        TaskExecutor.submitSerial(new Runnable() {
            @Override
            public void run() {
                switch (level) {
                    case Log.DEBUG:
                        SdkLog.debug(tag, message);

                        break;
                    case Log.INFO:
                        SdkLog.info(tag, message);

                        break;
                    case Log.WARN:
                        SdkLog.warn(tag, message);

                        break;
                    case Log.ERROR:
                        SdkLog.error(tag, message);
                        break;
                    case LEVEL_ACTION_TAG:
                        SdkLog.logAction(tag, message);
                        break;
                    case LEVEL_MONITOR_TAG:
                        SdkLog.logError(tag, message);
                        break;
                    // Any other level, such as Log.VERBOSE, is dropped silently.
                    default:
                        break;
                }
            }
        });
    }


    public static void info(String message) {
        dispatch(Log.INFO, defaultTag, message);
    }

    public static void info(String tag, String message) {
        if (TextUtils.isEmpty(tag)) {
            info(message);
        } else {
            dispatch(Log.INFO, tag, message);
        }
    }

    public static void logWithDetail(String tag, String message, String detail) {
        // A null detail becomes empty: tag "Pay", message "start" and a null detail give
        // "start`detail=", which is sent as an action entry.
        String msg = message + "`detail=" + (detail == null ? "" : detail);
        if (TextUtils.isEmpty(tag)) {
            action(msg);
        } else {
            dispatch(LEVEL_ACTION_TAG, tag, msg);
        }
    }

    public static void debug(String message) {
        dispatch(Log.DEBUG, defaultTag, message);
    }

    public static void debug(String tag, String message) {
        if (TextUtils.isEmpty(tag)) {
            debug(message);
        } else {
            dispatch(Log.DEBUG, tag, message);
        }
    }

    public static void warn(String message) {
        dispatch(Log.WARN, defaultTag, message);
    }


    public static void warn(String tag, String message) {
        if (TextUtils.isEmpty(tag)) {
            warn(message);
        } else {
            dispatch(Log.WARN, tag, message);
        }
    }

    public static void error(String message) {
        dispatch(Log.ERROR, defaultTag, message);
    }

    public static void error(String tag, String message) {
        if (TextUtils.isEmpty(tag)) {
            error(message);
        } else {
            dispatch(Log.ERROR, tag, message);
        }
    }


    public static void action(String message) {
        dispatch(LEVEL_ACTION_TAG, defaultTag, message);
    }

    public static void action(String tag, String message) {
        if (TextUtils.isEmpty(tag)) {
            action(message);
        } else {
            dispatch(LEVEL_ACTION_TAG, tag, message);
        }
    }

    /**
     * 直接上传错误日志。
     */
    public static void monitor(String tag, String message) {
        // Unlike the other methods, this one passes an empty or null tag through unchanged;
        // SdkLog.postLog then leaves out the class= field.
        dispatch(LEVEL_MONITOR_TAG, tag, message);
    }

}
