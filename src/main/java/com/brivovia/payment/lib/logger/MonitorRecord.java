package com.brivovia.payment.lib.logger;

import com.brivovia.payment.lib.global.GlobalVars;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds one monitor event (status, code, reason and duration), stamped with its creation time, and
 * formats it as a backquote-separated key=value line for upload.
 */
public class MonitorRecord {

	/**
	 * Creation time in milliseconds. SdkLog uses it to measure how long a pending record waited
	 * before it was closed.
	 */
	private long createdAt = new Date().getTime();
	private String code;
	private String result;
	private String reason;

	private long duration;
	

	public MonitorRecord(String status, String code,String reason, long duration) {
		this.code = code;
		this.result = status;
		this.reason = reason;
		this.duration = duration;
	}
	
	private static String formatTime(Date d){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");		
		return   simpleDateFormat.format(d);
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getCode() {
		return code;
	}

	public String getResult() {
		return result;
	}

   
    public long getDuration() {
		return duration;
	}
	
	

	public String getReason() {
		return reason;
	}

	@Override
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		
		// The ct field is the time of formatting, not createdAt. A fresh SimpleDateFormat on each
		// call means no formatter instance is shared between threads.
		buffer.append("ct=" + formatTime(new Date()));
        buffer.append("`");
        buffer.append("sdkver=" + GlobalVars.sdkVersion);
        buffer.append("`");
        buffer.append("appid=" + GlobalVars.appId);
        buffer.append("`");
        buffer.append("code=" + code);
        buffer.append("`");
        buffer.append("rs=" + result);
        buffer.append("`");
        buffer.append("reason=" + reason);
        // A duration of zero or less is left out of the line.
        if( duration > 0){
            buffer.append("`");
            buffer.append("duration=" + duration);	
        }
      
        buffer.append("`");
        buffer.append("logtype=clientMonitor");

		return buffer.toString();
	}
}
