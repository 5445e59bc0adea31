package com.brivovia.payment.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the maker's native library, which can't be had here. It does the same jobs in plain
 * Java with its own formats:
 * m9encode is gzip then Base64 (ASCII text), m9decode reverses it;
 * signData gives "nonce.base64(data).base64(mac)", the MAC an HMAC-SHA256 of "nonce.base64(data)"
 * under a key shared with the log-server stand-in; vaildData checks such a body for the given
 * nonce and gives its data. The version argument is not used.
 */
public class NativeApi {

	private static final byte[] KEY = "brivovia-log-server-stand-in".getBytes(StandardCharsets.UTF_8);

	public static byte[] m9encode(byte[] data) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(data);
			gzip.close();
			return Base64.getEncoder().encode(out.toByteArray());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Null for input that is not m9encode's output.
	 */
	public static byte[] m9decode(byte[] data) {
		try {
			return new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data))).readAllBytes();
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}

	public static byte[] signData(int nonce, byte[] data, int version) {
		String signed = nonce + "." + Base64.getEncoder().encodeToString(data);
		return (signed + "." + Base64.getEncoder().encodeToString(mac(signed))).getBytes(StandardCharsets.US_ASCII);
	}

	/**
	 * The data of a body that signData made for this nonce, else null.
	 */
	public static byte[] vaildData(int nonce, byte[] data, int version) {
		String[] parts = new String(data, StandardCharsets.US_ASCII).split("\\.");
		try {
			if (parts.length != 3 || !parts[0].equals(Integer.toString(nonce))) {
				return null;
			}
			byte[] mac = Base64.getDecoder().decode(parts[2]);
			if (!MessageDigest.isEqual(mac, mac(parts[0] + "." + parts[1]))) {
				return null;
			}
			return Base64.getDecoder().decode(parts[1]);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static byte[] mac(String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
			return mac.doFinal(text.getBytes(StandardCharsets.US_ASCII));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
