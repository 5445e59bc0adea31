/*
 * Creates, shows, updates and dismisses cancelable ProgressDialog instances, catching exceptions
 * so that UI failures do not reach the caller. The show methods return the dialog, or null when
 * building or showing it throws. Callers pass that value to updateProgressDialog and
 * dismissProgressDialog, and both accept null.
 */
package com.brivovia.payment.lib.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brivovia.payment.lib.logger.Logger;

/** 
 * @description 进度条
 */
public class ProgressUtil {

	private static final String TAG = "ProgressUtil";

	
	/**
	 * 弹出进度条提示
	 * @param context 上下文
	 * @param title 进度条的标题
	 * @param message 进度条的提示信息
	 * @param listener 点击取消的时候回调
	 */
	public static ProgressDialog showProgressDialog(Context context, int title,int message,DialogInterface.OnCancelListener listener) {

		try {
		
			ProgressDialog pb = new ProgressDialog(context);
			pb.setTitle(title); 
			// The title is passed as a resource id directly, while the message is resolved through
			// context.getText.
			pb.setMessage(context.getText(message));
			pb.setCancelable(true);
			pb.setOnCancelListener(listener);
			pb.show(); 
			return pb;
		}catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 弹出进度条
	 */
	public static ProgressDialog showProgressDialog(Context context,String title , String message) {
		
		try {
			ProgressDialog pb = new ProgressDialog(context);
			pb.setTitle(title); 
			pb.setMessage(message);
			pb.setCancelable(true);
			pb.show(); 
			return pb;
		}catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Same as the String variant, but this one also sets the cancel listener and logs failures
	 * through Logger.
	 */
	public static ProgressDialog showProgressDialogWithListener(Context context,String title , String message,DialogInterface.OnCancelListener cancel) {
		ProgressDialog pb =  null;
		try {
		    pb = new ProgressDialog(context);
			pb.setTitle(title); 
			pb.setMessage(message);
			pb.setCancelable(true);
			pb.setOnCancelListener(cancel);
			pb.show(); 
		}catch (Exception e) { 
			e.printStackTrace();
			Logger.error(TAG, "progress dialog create fail");
			pb = null;
		}
		return pb;
	}
	
	/**
	 * 取消进度条
	 */
	public static void dismissProgressDialog(ProgressDialog pd) {
		// Dismisses only a dialog that is showing and has a window. An exception from dismiss is
		// printed and swallowed.
		if (pd != null && pd.isShowing()) {
			if (pd.getWindow() != null) {
				try{
					pd.dismiss();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * A null argument leaves that property as it was.
	 */
	public static void updateProgressDialog(ProgressDialog pd,String title ,String message,DialogInterface.OnCancelListener cancel) {
		if(pd!=null){
			if(cancel!=null){
			    pd.setOnCancelListener(cancel);
			}
			if(title!=null){
			    pd.setTitle(title);
			}
			if(message!=null){
			    pd.setMessage(message);
			}
		}
	}
	

}
