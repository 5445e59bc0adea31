package com.brivovia.payment.lib.logger;

import android.util.Log;

import com.brivovia.payment.lib.db.DBBaseDao;
import com.brivovia.payment.lib.global.GlobalVars;
import com.brivovia.payment.lib.log.LogDao;
import com.brivovia.payment.lib.network.SignedHttpClient;
import com.brivovia.payment.lib.task.TaskExecutor;
import com.brivovia.payment.lib.util.ReportBuilder;
import com.brivovia.payment.lib.util.StorageUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Decides, for each log call, whether it is printed to logcat, stored for later upload or posted
 * at once, using the masks in LogConfig. Warning, error and action text is formatted as
 * backquote-separated fields and goes through writeLog. writeLog stores it through LogUploader or,
 * when free space stays under 4 MiB, posts it straight to GlobalVars.logServerUrl. Monitor events
 * are posted from a TaskExecutor task; error events are held in pendingEntries until a later
 * zero-duration call with the same code closes them. Debug and info text only ever reaches the
 * console.
 */
public class SdkLog {
    private static final String WARNING_TYPE = "warning";
    private static final String ERROR_TYPE = "error";
    /**
     * Error monitor records waiting for a zero-duration call with the same code; shared by every
     * monitor task.
     */
    private static final ConcurrentLinkedQueue<MonitorRecord> pendingEntries = new ConcurrentLinkedQueue<MonitorRecord>();
    /**
     * Guards writeLog, so the storage check, the cleanup and the lazy creation of uploader happen
     * for one caller at a time.
     */
    private static final Object writeLock = new Object();
    /**
     * Entry types sent as the JSON "type" field.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_ENCODED = 2;
    public static final int TYPE_MONITOR = 3;
    /**
     * Created on first use inside enqueueLog, which runs only under writeLock.
     */
    private static LogUploader uploader = null;

    /**
     * 级别名称。
     *
     * @param level 级别值。
     */
    public static String levelName(int level) {
        // Returns an empty string for LEVEL_ACTION, LEVEL_NA, combined masks and any unknown value,
        // since none of them has a case.
        String name = "";
        switch (level) {
            case LogConfig.LEVEL_TRACE:
                name = "TRACE";
                break;
            case LogConfig.LEVEL_DEBUG:
                name = "DEBUG";
                break;
            case LogConfig.LEVEL_INFO:
                name = "INFO";
                break;
            case LogConfig.LEVEL_WARN:
                name = "WARN";
                break;
            case LogConfig.LEVEL_ERROR:
                name = "ERROR";
                break;
            case LogConfig.LEVEL_FATAL:
                name = "FATAL";
                break;
        }
        return name;
    }

    /**
     * 输出级别为 DEBUG 的日志。
     * <p/>
     * 若日志向控制台输出，使用Log.d(String ,String)实现。
     */
    public static void debug(String tag, String message) {
        boolean console = LogConfig.isLocalEnabled(LogConfig.LEVEL_DEBUG);
        // isEnabledFor(LEVEL_DEBUG) is false because DEBUG is in neither mask, so output depends
        // only on localMask. That mask allows every level when GlobalVars.debug was set at first
        // LogConfig use, and only ERROR and FATAL otherwise. Debug text is never stored.
        boolean enabled = LogConfig.isEnabledFor(LogConfig.LEVEL_DEBUG);

        if (console || enabled) {
            if (console) {
                Log.d(tag, message);
            }
        }
    }

    /**
     * 交给 LogUploader 写入日志存储。
     */
    private static void enqueueLog(final String message, final String errorType, final int type) {
        if (uploader == null) {
            uploader = new LogUploader();
        }
        uploader.uploadLog(message, errorType, type);
    }

    /**
     * 上传 log。
     */
    public static void postLog(final String tag, final String message, final int type, final String errorType) {
        boolean console = LogConfig.isLocalEnabled(LogConfig.LEVEL_ACTION);
        // LEVEL_ACTION is in the always-on mask, so enabled is always true and every call is
        // posted, whatever the console setting.
        boolean enabled = LogConfig.isEnabledFor(LogConfig.LEVEL_ACTION);

        if (console || enabled) {
            if (console) {
                Log.w(tag, message);
            }
            // The payload is built and sent on GlobalVars.asyncHandler's thread. If building or posting
            // throws, the error is printed and the entry is dropped, with no retry and no local
            // copy.
            GlobalVars.asyncHandler.post(new Runnable() {
                @Override
                public void run() {
                    StringBuffer buffer = new StringBuffer();
                    // A null or empty tag leaves out the class field; otherwise tag "Pay" and
                    // message "x" build "`class=Pay`msg=x".
                    if (tag != null && !"".equalsIgnoreCase(tag)) {
                        buffer.append("`");
                        buffer.append("class=" + tag);
                    }
                    buffer.append("`");
                    buffer.append("msg=");
                    buffer.append(message);

                    JSONObject object = new JSONObject();
                    try {
                        object.put("type", "" + type);
                        // TYPE_ENCODED gets a stat report built from the buffer; any other type
                        // gets an error report with errorType.
                        if (type == TYPE_ENCODED) {
                            object.put("data", ReportBuilder.buildStatReport(buffer.toString()));
                        } else {
                            object.put("data", ReportBuilder.buildErrorReport(buffer.toString(), errorType));
                        }

                        String postData = object.toString();
                        // The JSON text goes in as the single string element of a one-item array,
                        // which postSigned sends.
                        JSONArray post = new JSONArray();
                        post.put(0, postData);

                        new SignedHttpClient().postSigned(GlobalVars.logServerUrl, post);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 上传监控记录。
     */
    public static void monitor(final String status, final String code, final String reason, final long duration) {
        boolean console = LogConfig.isLocalEnabled(LogConfig.LEVEL_ACTION);
        // As in postLog, the action level is always enabled, so the task is always submitted.
        boolean enabled = LogConfig.isEnabledFor(LogConfig.LEVEL_ACTION);

        if (console || enabled) {
            if (console) {
                Log.d("CAT", "status=" + status + ";code=" + code + ";reason=" + reason + ";duration=" + duration);
            }
            TaskExecutor.submit(new Runnable() {
                @Override
                public void run() {

                    JSONObject object = new JSONObject();
                    try {
                        object.put("type", Integer.toString(TYPE_MONITOR));

                        // Built before the branch so the unmatched and non-error cases can send
                        // it. A record queued below keeps this createdAt as its start time.
                        MonitorRecord record = new MonitorRecord(status, code, reason, duration);
                        // duration 为 0 时结束同 code 的待配对记录并计算耗时
                        if (duration == 0) {

                            // Only the first pending record with a matching code is closed; any
                            // others with that code stay queued. The lapse is in whole seconds: a
                            // record created 2,500 ms earlier gets 2.
                            Iterator<MonitorRecord> iterator = pendingEntries.iterator();
                            while (iterator.hasNext()) {
                                MonitorRecord entry = iterator.next();
                                if (entry.getCode().equals(code)) {
                                    long lapse = new Date().getTime() - entry.getCreatedAt();
                                    entry.setDuration(lapse / 1000);
                                    // ConcurrentLinkedQueue iterators do not throw when the queue
                                    // changes, and the break stops the walk right after the
                                    // removal.
                                    pendingEntries.remove(entry);
                                    object.put("data", entry.toString());
                                    break;
                                }
                            }

                        } else if (ERROR_TYPE.equals(status)) {
                            // An error event with a nonzero duration is only queued, not sent. It
                            // goes out when a later zero-duration call with the same code closes
                            // it.
                            pendingEntries.add(record);
                            return;
                        }
                        // Reached when no pending record matched or the status was not error. The
                        // new record is sent, and a zero duration leaves its duration field out.
                        if (!object.has("data")) {
                            object.put("data", record.toString());
                        }

                        String postData = object.toString();
                        JSONArray post = new JSONArray();
                        post.put(0, postData);
                        new SignedHttpClient().postSigned(GlobalVars.logServerUrl, post);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 是否为最细级别的控制台输出模式。
     */
    public static boolean isFullLevel() {
        return LogConfig.isAllEnabled();
    }

    /**
     * 输出级别为 INFO 的日志。
     * <p/>
     * 若日志向控制台输出，使用Log.i(String ,String)实现。
     */
    public static void info(String tag, String message) {
        boolean console = LogConfig.isLocalEnabled(LogConfig.LEVEL_INFO);
        // Like DEBUG, INFO is in neither mask, so info text is at most printed and never stored.
        boolean enabled = LogConfig.isEnabledFor(LogConfig.LEVEL_INFO);

        if (console || enabled) {
            if (console) {
                Log.i(tag, message);
            }
        }
    }

    /**
     * 写入日志；存储空间低于 4MB 时直接上传。
     */
    private static void writeLog(final String message, final String errorType, final int type) {
        // Under the lock, a low-space result posts the entry over the network at once instead of
        // storing it. The note that follows goes through Logger, so it runs later as a
        // console-only info call.
        synchronized (writeLock) {
            if (isStorageLow()) {
                postLog("InternalLogger", message, type, errorType);
                Logger.info("InternalLogger", "SpaceNotEnough, uploadIm");
            } else {
                enqueueLog(message, errorType, type);
            }
        }
    }

    /**
     * 是否打开远程输出。
     */
    public static boolean isRemoteEnabled(int level) {
        return LogConfig.isRemoteEnabled(level);
    }

    /**
     * 输出级别为 WARN 的日志。
     * <p/>
     * 若日志向控制台输出，使用Log.w(String ,String)实现。
     */
    public static void warn(String tag, String message) {
        boolean console = LogConfig.isLocalEnabled(LogConfig.LEVEL_WARN);
        // WARN is always enabled, so every warning is formatted and passed to writeLog as a
        // TYPE_TEXT entry with errorType warning.
        boolean enabled = LogConfig.isEnabledFor(LogConfig.LEVEL_WARN);

        if (console || enabled) {
            if (console) {
                Log.w(tag, message);
            }
            if (enabled) {
                StringBuffer buffer = new StringBuffer();
                if (tag != null && !"".equalsIgnoreCase(tag)) {
                    buffer.append("`");
                    buffer.append("class=" + tag);
                }

                buffer.append("`");
                buffer.append("msg=");
                buffer.append(message);
                writeLog(buffer.toString(), WARNING_TYPE, TYPE_TEXT);
            }
        }
    }

    /**
     * 存储空间是否低于 4MB（低于时先清理已上传的日志再判断）。
     */
    private static boolean isStorageLow() {
        boolean isLow = false;
        // The threshold of 4194304 bytes is 4 MiB. Below it, logs already uploaded are deleted and
        // free space is read again; only a second low reading returns true. The check follows
        // whichever volume LogDao stores to, internal or external.
        if (LogDao.getStorageLocation() == DBBaseDao.STORAGE_INTERNAL) {
            if (StorageUtils.getInternalAvailable(GlobalVars.appContext) < 4194304L) {
                LogDao.deleteUploadedBizLogs();
                LogDao.deleteUploadedCrashLogs();
                if (StorageUtils.getInternalAvailable(GlobalVars.appContext) < 4194304L) {
                    isLow = true;
                }
            }
        } else {
            if (StorageUtils.getExternalAvailable(GlobalVars.appContext) < 4194304L) {
                LogDao.deleteUploadedBizLogs();
                LogDao.deleteUploadedCrashLogs();
                if (StorageUtils.getExternalAvailable(GlobalVars.appContext) < 4194304L) {
                    isLow = true;
                }
            }
        }
        return isLow;
    }

    /**
     * 输出级别为 ERROR 的日志。
     * <p/>
     * 若日志向控制台输出，使用Log.e(String ,String)实现。
     */
    public static void error(String tag, String message) {
        boolean console = LogConfig.isLocalEnabled(LogConfig.LEVEL_ERROR);
        // ERROR is always enabled, so each error is stored as TYPE_TEXT with errorType error, even
        // when the console is off.
        boolean enabled = LogConfig.isEnabledFor(LogConfig.LEVEL_ERROR);

        if (console || enabled) {
            if (console) {
                Log.e(tag, message);
            }
            if (enabled) {
                StringBuffer buffer = new StringBuffer();
                if (tag != null && !"".equalsIgnoreCase(tag)) {
                    buffer.append("`");
                    buffer.append("class=" + tag);
                }

                buffer.append("`");
                buffer.append("msg=");
                buffer.append(message);
                writeLog(buffer.toString(), ERROR_TYPE, TYPE_TEXT);
            }
        }
    }

    /**
     * 输出动作日志。
     * <p/>
     * 若日志向控制台输出，使用Log.i(String ,String)实现。
     */
    public static void logAction(String tag, String message) {
        boolean console = LogConfig.isLocalEnabled(LogConfig.LEVEL_ACTION);
        // ACTION is always enabled. The entry uses an acts= field instead of msg= and is stored as
        // TYPE_ENCODED with no errorType, so LogUploader builds a stat report for it.
        boolean enabled = LogConfig.isEnabledFor(LogConfig.LEVEL_ACTION);

        if (console || enabled) {
            if (console) {
                Log.i(tag, message);
            }
            if (enabled) {
                StringBuffer buffer = new StringBuffer();
                if (tag != null && !"".equalsIgnoreCase(tag)) {
                    buffer.append("`");
                    buffer.append("class=" + tag);
                }

                buffer.append("`");
                buffer.append("acts=");
                buffer.append(message);
                writeLog(buffer.toString(), null, TYPE_ENCODED);
            }
        }
    }

    /**
     * 直接上传错误日志。
     */
    public static void logError(String tag, String message) {
        // Skips writeLog and local storage: the entry is posted at once as TYPE_TEXT with
        // errorType error.
        postLog(tag, message, TYPE_TEXT, ERROR_TYPE);
    }
}
