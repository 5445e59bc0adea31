/*
 * Builds the key=value strings, separated by backticks, that are sent as log data for crashes,
 * errors and statistics. Each method reads device, SIM and app values from GlobalVars and Build at
 * call time, and gets network details through NetworkInfo. The crash format ends with a crash
 * detail field. The error and stat formats end with the cty field, and the caller's detail is
 * appended right after it with no separator.
 */
package com.brivovia.payment.lib.util;

import android.annotation.SuppressLint;
import android.os.Build;

import com.brivovia.payment.lib.global.GlobalVars;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description 统计(错误)日志生成
 */

@SuppressLint("SimpleDateFormat")
public class ReportBuilder {

    /**
     * sdk 内部Crash记录
     * @param detail    错误信息
     * @return AppBug 日志内容
     * @throws UnsupportedEncodingException
     */
    public static String buildCrashReport(String detail) throws UnsupportedEncodingException {
        // Any exception during assembly is printed and result stays null, so callers can get null
        // back.
        String result = null;
        try {
            StringBuffer reportSB = new StringBuffer();
            // Each field is followed by a backtick except the last one, crash detail, so detail
            // runs to the end of the string.
            reportSB.append("Occurtime" + "=" + formatTime(new Date())).append("`");
            reportSB.append("model" + "=" + GlobalVars.deviceModel).append("`");
            reportSB.append("OS Version" + "=" + GlobalVars.osVersion).append("`");
            reportSB.append("SDK Version" + "=" + GlobalVars.sdkVersion).append("`");
            reportSB.append("Device Name" + "=" + Build.DEVICE).append("`");
            reportSB.append("Product Name" + "=" + Build.PRODUCT).append("`");
            reportSB.append("Display" + "=" + Build.DISPLAY).append("`");
            reportSB.append("Brand" + "=" + Build.BRAND).append("`");
            reportSB.append("IMEI" + "=" + GlobalVars.deviceImei).append("`");
            // The crash format reads the APN through NetworkInfo. The error and stat formats fill
            // "apn" with the network type and name instead.
            reportSB.append("Apn" + "=" + NetworkInfo.getApn(
                    GlobalVars.appContext  )).append("`");
            // Written as the network type followed by the network name in parentheses.
            reportSB.append("networktype"+"="+GlobalVars.networkType+"("+ NetworkInfo.getNetworkName(
                    GlobalVars.appContext )+")").append("`");
            reportSB.append("National"+"="+GlobalVars.country).append("`");
            reportSB.append("appid="+GlobalVars.appId).append("`");
            reportSB.append("IMSI=" + GlobalVars.deviceImsi).append("`");
            reportSB.append("SIMPORTER=" + GlobalVars.simOperator).append("`");
            reportSB.append("crash detail" + "=" + detail);

            result = reportSB.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 错误或异常的记录
     * @param detail    错误信息
     * @return AppBug 日志内容
     * @throws UnsupportedEncodingException
     */
    public static String buildErrorReport(String detail, String errCode) throws UnsupportedEncodingException {
        // Unlike buildCrashReport, this method does not catch exceptions, so they reach the
        // caller.
        StringBuffer reportSB = new StringBuffer();
        reportSB.append("errcode" + "=" + errCode).append("`");
        reportSB.append("errtime" + "=" + formatTime(new Date())).append("`");
        reportSB.append("model" + "=" + GlobalVars.deviceModel).append("`");
        reportSB.append("os" + "=" + GlobalVars.osName).append("`");
        reportSB.append("osver" + "=" + GlobalVars.osVersion).append("`");
        reportSB.append("sdkver" + "=" + GlobalVars.sdkVersion).append("`");
        reportSB.append("devname" + "=" + Build.DEVICE).append("`");
        reportSB.append("prdname" + "=" + Build.PRODUCT).append("`");
        reportSB.append("display" + "=" + Build.DISPLAY).append("`");
        reportSB.append("brand" + "=" + Build.BRAND).append("`");
        reportSB.append("appid" + "=" + GlobalVars.appId).append("`");
        reportSB.append("imei" + "=" + GlobalVars.deviceImei).append("`");
        reportSB.append("apn" + "=" + GlobalVars.networkType+"("+ NetworkInfo.getNetworkName(
                GlobalVars.appContext )+")").append("`");
        reportSB.append("imsi" + "=" + GlobalVars.deviceImsi).append("`");
        reportSB.append("simoper" + "=" + GlobalVars.simOperator).append("`");
        // No separator follows cty, so detail must start with a backtick to form its own field.
        // For example, detail "`msg=boom" yields "...cty=<country>`msg=boom".
        reportSB.append("cty" + "=" + GlobalVars.country);
        reportSB.append(detail);

        return reportSB.toString();
    }

    /**
     * 统计记录
     * @param detail    统计信息
     * @return 统计日志内容
     * @throws UnsupportedEncodingException
     */
    public static String buildStatReport(String detail) throws UnsupportedEncodingException {
        // This is the only format with pkgname from PhoneInfo, channel id, mac and phone number.
        StringBuffer reportSB = new StringBuffer();

        reportSB.append("ct" + "=" + formatTime(new Date())).append("`");
        reportSB.append("appid" + "=" + GlobalVars.appId).append("`");
        reportSB.append("pkgname" + "=" + PhoneInfo.getPackageName()).append("`");
        reportSB.append("chid" + "=" + GlobalVars.channelId).append("`");
        reportSB.append("sdkver" + "=" + GlobalVars.sdkVersion).append("`");
        reportSB.append("imei" + "=" + GlobalVars.deviceImei).append("`");
        reportSB.append("mac" + "=" + GlobalVars.mac).append("`");
        reportSB.append("model" + "=" + GlobalVars.deviceModel).append("`");
        reportSB.append("os" + "=" + GlobalVars.osName).append("`");
        reportSB.append("osver" + "=" + GlobalVars.osVersion).append("`");
        reportSB.append("phone" + "=" + GlobalVars.phoneNumber).append("`");
        reportSB.append("imsi" + "=" + GlobalVars.deviceImsi).append("`");
        reportSB.append("simoper" + "=" + GlobalVars.simOperator).append("`");
        reportSB.append("apn" + "=" + GlobalVars.networkType+"("+
                NetworkInfo.getNetworkName(GlobalVars.appContext)+")").append("`");
        // The same separator rule as in buildErrorReport applies to detail.
        reportSB.append("cty" + "=" + GlobalVars.country);

        reportSB.append(detail);

        return reportSB.toString();
    }

    /**
     * A new SimpleDateFormat on each call means threads share no formatter state. Times are in the
     * default time zone.
     */
    private static String formatTime(Date date) {

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return dateFormat.format(date);
    }
}
