/*
 * Encrypts a UTF-8 string with DES in ECB mode and PKCS5 padding, and returns the ciphertext as a
 * single unwrapped Base64 line, or null when any step throws.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 统计数据加密：DES/ECB/PKCS5Padding，密钥取前8字节，结果Base64（不换行）
 */
public class CryptTool {

	public static String encrypt(String data, String key) {
		try {
			// DESKeySpec uses only the first 8 key bytes and throws for fewer. The catch turns
			// that, or a null key or null data, into null.
			DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
