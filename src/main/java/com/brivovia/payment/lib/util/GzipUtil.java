package com.brivovia.payment.lib.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 
 * @description  压缩请求数据，解压缩返回数据
 * 
 */
public class GzipUtil {
	private static String charset = "utf-8";
	
	/**
	 * 解压缩
	 */
	public static String decompress(byte [] bytes){
		// Null or empty input returns null. The bytes are decoded with the platform default
		// charset. An IOException, such as truncated or corrupt input, returns null.
		if(bytes==null || bytes.length==0){
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		try {
			GZIPInputStream ungzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int n;
			while ((n = ungzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			ungzip.close();

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return out.toString();
	}

	/**
	 * 解压缩
	 * @param bytes	待解压
	 * @return  解压结果
	 */
	public static String decompressWithCharset(byte[] bytes, String charset) {
		// As in decompress, any IOException returns null. The charset parameter shadows the
		// static field.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		try {
			GZIPInputStream ungzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int n;
			while ((n = ungzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			ungzip.close();
			
			return out.toString(charset);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 压缩
	 * @param src	原始数据
	 * @return		压缩结果
	 */
	public static byte[] compressWithCharset(String src, String charset) {
		// Null or empty input returns null. On an IOException, the bytes written so far are
		// returned, which may not be a complete gzip stream.
		if (src == null || src.length() == 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzout = new GZIPOutputStream(out);
			gzout.write(src.getBytes(charset));
			gzout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return out.toByteArray();
	}
	
	/**
	 * * 压缩数据  
	 *  
	 * @param src
	 *            java.lang.String 要压缩的字符串
	 * @return byte[]数组
	 */
	public static byte[] compress(String src) {
		if (src == null || src.length() == 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzout = new GZIPOutputStream(out);
			// Encodes with the platform default charset, so the matching decompress must use the
			// same default.
			gzout.write(src.getBytes());
			gzout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return out.toByteArray();
	}

	public String getCharset() {
		return charset;
	}

	/**
	 * This is an instance method, but it changes the static field for every caller.
	 */
	public void setCharset(String charset) {
		GzipUtil.charset = charset;
	}
	
}
