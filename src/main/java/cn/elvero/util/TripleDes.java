/*
 * Turns text into Base64 ciphertext using a key fixed in the class. A new Cipher is made on each
 * call, so calls share no state.
 */
package cn.elvero.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TripleDes {

	/** 24字节密钥 */
	private static final String KEY = "YOUR_TRIPLE_DES_KEY_24B!";

	/**
	 * 3DES(ECB, PKCS5Padding)加密，结果Base64编码
	 */
	public static String encrypt(String plainText) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			// DESede needs the key string to encode to exactly 24 bytes.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DESede"));
			byte[] data = cipher.doFinal(plainText.getBytes("UTF-8"));
			// NO_WRAP keeps the output on one line. A failure at any step returns "".
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
