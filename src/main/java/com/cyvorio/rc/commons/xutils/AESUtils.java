/*
 * Random ASCII byte strings, meant as key or IV material, come from getRank and feed encrypt and
 * decrypt, which run AES in CBC mode with PKCS7 padding. A value only round-trips when decrypt
 * gets the same key and IV bytes that encrypt used.
 */
package com.cyvorio.rc.commons.xutils;

import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

	public static final String TAG = "AESCrypt";
	private static final String RANDOM_CHARS = "abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

	// 生成指定长度的随机字符串
	public static byte[] getRank(int size) throws Exception {
		// Each of the size characters is drawn independently from RANDOM_CHARS. Every character is
		// single-byte ASCII, so size 16 gives 16 bytes, which is an AES-128 key or a CBC IV.
		Random random = new SecureRandom();
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < size; i++) {
			buff.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		}
		String randString = buff.toString();
		return randString.getBytes();
	}

	public static byte[] encrypt(byte[] keys, byte[] iv, String value) throws Exception {
		SecretKeySpec key = new SecretKeySpec(keys, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

		// The plaintext is encoded with the platform default charset, and decrypt decodes with
		// that same default.
		byte[] encrypted = cipher.doFinal(value.getBytes());
		return encrypted;
	}

	public static String decrypt(byte[] keys, byte[] iv, byte[] encrypted) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(keys, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		// The IV must match the one used to encrypt; a wrong key or IV makes doFinal throw on
		// padding or return garbage.
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
		byte[] original = cipher.doFinal(encrypted);
		return new String(original);
	}

}
