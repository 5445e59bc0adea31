/*
 * Installs itself as the process-wide handler for uncaught exceptions, saves each crash as a
 * report in LogDao, and uploads saved reports to GlobalVars.logServerUrl. reportCrash gathers
 * time, package, device and stack sections, wraps them with ReportBuilder.buildCrashReport in a
 * JSON object, passes the bytes through NativeApi.m9encode, URL-encodes the result and stores it.
 * resendCachedLogs loads every record not yet flagged as uploaded, undoes those steps with
 * URLDecoder and m9decode, and posts all of them as one JSON array. The constructor also runs this
 * upload in the background, so reports saved before an earlier process ended are sent on the next
 * start.
 */
package com.brivovia.payment.lib.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.Display;
import android.view.WindowManager;

import com.brivovia.payment.lib.global.GlobalVars;
import com.brivovia.payment.lib.log.LogDao;
import com.brivovia.payment.lib.logger.Logger;
import com.brivovia.payment.lib.model.CrashLog;
import com.brivovia.payment.lib.network.SignedHttpClient;
import com.brivovia.payment.lib.task.TaskExecutor;
import com.brivovia.payment.sdk.NativeApi;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 发生故障时发送错误报告(崩溃日志)
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    /**
     * Used for the package lookup, for system services and for every LogDao call.
     */
    Context context;

    public CrashReporter(Context context) {
        this.context = context;
        // This replaces any default handler set earlier, so it runs for uncaught exceptions in
        // threads that have no handler of their own.
        Thread.setDefaultUncaughtExceptionHandler(this);
        // The startup upload runs on TaskExecutor so the caller's thread does not wait on database
        // and network work. Failures are only logged through Logger.monitor.
        TaskExecutor.submit(new Runnable(){
            @Override
            public void run() {
                // Records already uploaded are purged first, so resendCachedLogs loads only
                // records that are still waiting.
                try {
                    // 发送之前的缓存logs
                    LogDao.deleteUploadedCrashLogs();
                    resendCachedLogs();
                } catch (Exception e) {
                    Logger.monitor("ErrorReporter", "Post Crash Log Error Msg:" + e.getMessage());
                }
            }});
    }

    /**
     * Runs on the crashing thread. It prints the trace, saves the report, tries one upload and
     * then ends the process.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace(System.err);

        // 先缓存本次崩溃信息，再尝试上传所有未上传的崩溃记录
        reportCrash(e);
        try {
            resendCachedLogs();
        } catch (Exception e1) {
            try {
                // If the bulk upload throws, a short error record with the failure message is
                // posted directly instead. The stored logs keep their not-uploaded flag, so they
                // are retried on the next start.
                postErrorLog("ErrorReporter", "Post Crash Log Fail Msg:" + e1.getMessage(), null);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Once the process ends, the stored report is what remains for the next launch to send.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 发送未上传的崩溃记录到服务器端，如果上传成功则更新这些记录的上传标记
     * @throws Exception
     */
    public void resendCachedLogs() throws Exception {
        ArrayList<CrashLog> logs = LogDao.loadUnuploadedCrashLogs(context);

        // An empty list returns before any request is made.
        if (logs.size() <= 0)
            return;

        JSONArray array = new JSONArray();
        for (int i = 0; i < logs.size(); i++) {
            String uriContent = logs.get(i).content;
            // This undoes the URLEncoder step in reportCrash before the bytes go to m9decode.
            String content = URLDecoder.decode(uriContent, "UTF-8");

            byte[] bs = NativeApi.m9decode(content.getBytes("UTF-8"));
            // A record with a null or empty decode result is left out of the request. It stays in
            // logs, though, so it is flagged together with the rest when the upload succeeds.
            if (bs == null || bs.length < 1) {
                continue;
            }

            array.put(new String(bs, "UTF-8"));
        }

        // All records go in a single signed POST. A false result leaves every flag unchanged, so
        // the same records are sent again on the next call.
        boolean sendSuccess = new SignedHttpClient().postSigned(GlobalVars.logServerUrl, array);
        if (sendSuccess) {
            LogDao.updateCrashLogUploadFlag(context, logs);
        }
    }

    /**
     * Posts one error record at once without using the local store. With errorClass
     * "ErrorReporter" and errorMsg "boom", the detail passed to buildErrorReport is
     * "`class=ErrorReporter`msg=boom", and its leading backtick separates it from the cty field.
     * errorDetail is added as plain text, at index 0 when there is no message and at index 1
     * otherwise.
     */
    private void postErrorLog (String errorClass, String errorMsg, String errorDetail) {
        JSONArray array = new JSONArray();
        try {
            int i = 0;
            if (errorMsg != null && !"".equalsIgnoreCase(errorMsg)) {
                StringBuffer reportSB = new StringBuffer();
                if (errorClass != null && !"".equalsIgnoreCase(errorClass)) {
                    reportSB.append("`");
                    reportSB.append("class=" + errorClass);
                }
                reportSB.append("`").append("msg=" + errorMsg);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "1");
                jsonObject.put("data", ReportBuilder.buildErrorReport(reportSB.toString(), "error"));
                byte[] bs = NativeApi.m9encode(jsonObject.toString().getBytes("UTF-8"));
                // An empty encoding aborts the whole post, errorDetail included.
                if (bs == null || bs.length < 1) {
                    return;
                }
                array.put(i, new String(bs, "UTF-8"));
                i++;
            }

            if (errorDetail != null && !"".equalsIgnoreCase(errorDetail)) {
                array.put(i, errorDetail);
            }

            new SignedHttpClient().postSigned(GlobalVars.logServerUrl, array);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The report is saved before any upload is tried, so the crash is kept even when the network
     * fails. If the insert throws, the plain-text report is sent through postErrorLog as its
     * detail.
     */
    private void reportCrash(Throwable e) {
        try {
            StringBuilder sb = new StringBuilder();

            // 时间
            sb.append("Crash Report (").append(formatDate(new Date())).append(")\n\n");

            // PackageInfo
            sb.append(buildPackageInfo()).append('\n');

            // DeviceInfo
            sb.append(buildDeviceInfo()).append('\n');

            // StackTrace
            sb.append(formatStackTrace(e)).append('\n');

            JSONObject jsonObject = new JSONObject();
            // If this fails, the JSON object may lack data, but encoding and saving still go
            // ahead.
            try {
                jsonObject.put("type", "1");
                jsonObject.put("data", ReportBuilder.buildCrashReport(sb.toString()));
            } catch (Exception ex) {
            }
            byte[] bs = NativeApi.m9encode(jsonObject.toString().getBytes("UTF-8"));
            String zipMsg = new String(bs, "UTF-8");
            // URL-encoding turns the m9encode output into text for the database, and
            // resendCachedLogs reverses it with URLDecoder.
            String content = URLEncoder.encode(zipMsg, "UTF-8");
            try {
                LogDao.insertCrashLog(context, content);
            } catch (Exception ex) {
                postErrorLog("ErrorReporter", "Post Crash Log Fail Msg:" + e.getMessage(), sb.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String formatStackTrace(Throwable e) {
        Throwable cause;
        StringBuilder report = new StringBuilder();
        report.append("==== Stack Trace ====\n");

        Writer result = new StringWriter();      //异常详情
        PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        report.append(result.toString());
        report.append('\n');

        // Print cause stack trace if it exists
        cause = e.getCause();
        // Only the direct cause is checked here; deeper causes are not walked.
        if (cause != null) {
            cause.printStackTrace(printWriter);
            report.append("==== Root Cause ====\n");
            report.append(result.toString());
            report.append('\n');
        }

        printWriter.close();
        return report.toString();
    }

    /**
     * Formats in the device's default time zone, with a new formatter on each call.
     */
    private String formatDate(Date date) {
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }

    /**
     * Looks up the app's own package. NameNotFoundException produces a single error line in place
     * of the section.
     */
    @SuppressLint("NewApi")
    private String buildPackageInfo() {
        StringBuilder result;
        PackageInfo packageInfo;

        PackageManager pm = context.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            result = new StringBuilder("FATEL: PackageInfo is null, can't collect package info.");
        } else {
            result = new StringBuilder();
            result.append("==== Package Info ====\n");

            result.append("Time: ").append(formatDate(new Date())).append('\n');

            // Application Info
            result.append("Pkg Name: ").append(packageInfo.packageName).append('\n');
            result.append("Version Name: ").append(packageInfo.versionName).append('\n');
            result.append("Version Code: ").append(packageInfo.versionCode).append('\n');
            result.append("Build: ").append("20140711").append('\n');
            result.append("Channel ID: ").append(DeviceIdentity.getChannelId(context)).append('\n');

            // Install and update times
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                result.append("First Install Time: ").append(formatDate(new Date(packageInfo.firstInstallTime))).append('\n');
                result.append("Last Update Time: ").append(formatDate(new Date(packageInfo.lastUpdateTime))).append('\n');
            } else {
                // Below API 9 the install times are not read, so the APK file's modification time
                // is reported as the last update time and no first install time is written.
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                File file = new File(applicationInfo.sourceDir);
                Date apkLastModifyData = new Date(file.lastModified());
                result.append("Last Update Time: ").append(formatDate(apkLastModifyData)).append('\n');
            }
        }
        return result.toString();
    }

    /**
     * Model, OS and display values are read from Build at crash time, while ReportBuilder takes
     * several of them from GlobalVars.
     */
    private String buildDeviceInfo() {
        StringBuilder result = new StringBuilder();
        result.append("==== Device Info ====\n");

        // 设备
        result.append("Model: ").append(Build.MODEL).append('\n');
        result.append("OS Version: ").append(Build.VERSION.RELEASE).append('\n');
        result.append("SDK Version: ").append(Build.VERSION.SDK).append('\n');
        result.append("Device Name: ").append(Build.DEVICE).append('\n');
        result.append("Product Name: ").append(Build.PRODUCT).append('\n');
        result.append("Display: ").append(Build.DISPLAY).append('\n');
        result.append("Brand: ").append(Build.BRAND).append('\n');

        // 存储
        result.append("-------------------------------\n");
        result.append("Available ROM: ").append(getAvailableRom()).append('\n');
        result.append("Total ROM: ").append(getTotalRom()).append('\n');

        // 内存
        ActivityManager am = (ActivityManager) this.context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is a byte count.
        result.append("Available RAM: ").append(mi.availMem).append('\n');

        // 分辨率
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        result.append("Screen Resolution: ").append(display.getWidth()).append('x').append(display.getHeight()).append('\n');

        return result.toString();
    }

    private long getAvailableRom() {
        File dataDir = Environment.getDataDirectory();
        StatFs stat = new StatFs(dataDir.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // The product is computed as a long because of its size: 1,000,000 free blocks of 4096
        // bytes give 4,096,000,000, which is above Integer.MAX_VALUE.
        return availableBlocks * blockSize;
    }


    /**
     * Same computation as getAvailableRom, but over every block of the data partition, free or
     * used.
     */
    private long getTotalRom() {
        File dataDir = Environment.getDataDirectory();
        StatFs stat = new StatFs(dataDir.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }
}
