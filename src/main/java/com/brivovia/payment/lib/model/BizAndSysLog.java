/*
 * Plain mutable holder for a row that LogDao reads from t_BizAndSysLog and takes back when setting
 * upload flags; logType is a free string such as "1".
 */
package com.brivovia.payment.lib.model;

/**
 * One row of t_BizAndSysLog.
 */
public class BizAndSysLog {

	public int id;
	public int isUpload;
	public String content;
	public String logType;
	public String externInfo;

	public BizAndSysLog(int id, int isUpload, String content, String logType, String externInfo) {
		this.id = id;
		this.isUpload = isUpload;
		this.content = content;
		this.logType = logType;
		this.externInfo = externInfo;
	}
}
