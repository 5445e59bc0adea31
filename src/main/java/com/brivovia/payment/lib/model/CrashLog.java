/*
 * Plain mutable holder for a t_CrashLog row, as LogDao returns it and takes back when flagging
 * uploads.
 */
package com.brivovia.payment.lib.model;

/**
 * One row of t_CrashLog.
 */
public class CrashLog {

	public int id;
	public int isUpload;
	public String content;
	public String externInfo;

	public CrashLog(int id, int isUpload, String content, String externInfo) {
		this.id = id;
		this.isUpload = isUpload;
		this.content = content;
		this.externInfo = externInfo;
	}
}
