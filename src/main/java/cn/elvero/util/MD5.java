/*
 * Returns the MD5 of the text's UTF-8 bytes as 32 lowercase hex characters, or an empty string if
 * hashing throws.
 */
package cn.elvero.util;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 32位小写MD5摘要（UTF-8）
	 */
	public static String md5s(String plainText) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(plainText.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
