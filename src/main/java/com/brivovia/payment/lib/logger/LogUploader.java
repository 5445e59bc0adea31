/*
 * Encodes one log entry and stores it in the local log database on the GlobalVars.logWriterHandler
 * thread, so callers never wait on encoding or disk. The entry is a JSON object holding the type
 * and a ReportBuilder report. It is passed through NativeApi.m9encode and URL-encoded before
 * LogDao.insertBizLog stores it with the type as text.
 */
package com.brivovia.payment.lib.logger;

import com.brivovia.payment.lib.global.GlobalVars;
import com.brivovia.payment.lib.log.LogDao;
import com.brivovia.payment.lib.util.ReportBuilder;
import com.brivovia.payment.sdk.NativeApi;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 把日志编码后写入本地日志存储。
 */
public class LogUploader {

    /**
     * Queues the write on GlobalVars.logWriterHandler and returns at once. Any failure is printed and
     * the entry is lost.
     */
    public void uploadLog(final String message, final String errorType, final int type) {
        GlobalVars.logWriterHandler.post(new Runnable() {
            @Override
            public void run() {

                JSONObject object = new JSONObject();
                try {
                    object.put("type", "" + type);
                    // TYPE_TEXT entries get an error report carrying errorType; any other type,
                    // such as TYPE_ENCODED, gets a stat report and errorType is ignored.
                    if (type == SdkLog.TYPE_TEXT) {
                        object.put("data", ReportBuilder.buildErrorReport(message, errorType));
                    } else {
                        object.put("data", ReportBuilder.buildStatReport(message));
                    }


                    String json = object.toString();
                    byte[] encoded = NativeApi.m9encode(json.getBytes("UTF-8"));

                    String encodedText = new String(encoded, "UTF-8");
                    String post = URLEncoder.encode(encodedText, "UTF-8");

                    LogDao.insertBizLog(GlobalVars.appContext, post, "" + type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
