/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, using key and IV bytes
 * the caller supplies. getRank produces random alphanumeric byte strings of a chosen length, and
 * encryptMobile turns a numeric string into a prefixed letter code.
 */
package cn.cyvorio.x5web.utils;

import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
	public static final String TAG = "AESCrypt";
	private static final String rand = "abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

	/**
	 * SecureRandom picks num characters from the alphabet; with num = 16 the result is 16 bytes,
	 * the size AES needs for an IV or a 128-bit key.
	 */
	public static byte[] getRank(int num) throws Exception {
		Random random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < num; i++) {
			sb.append(rand.charAt(random.nextInt(rand.length())));
		}
		return sb.toString().getBytes();
	}

	/**
	 * kKey must be 16, 24 or 32 bytes and seed must be 16 bytes, or init throws; the text is
	 * encoded with the platform default charset.
	 */
	public static byte[] encrypt(byte[] kKey, byte[] seed, String plainText) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(kKey, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		IvParameterSpec iv = new IvParameterSpec(seed);
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
		byte[] encrypted = cipher.doFinal(plainText.getBytes());
		return encrypted;
	}

	/**
	 * Decrypting needs the same key and seed as encrypt, and the bytes are decoded with the
	 * default charset.
	 */
	public static String decrypt(byte[] kKey, byte[] seed, byte[] encrypted) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(kKey, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		IvParameterSpec iv = new IvParameterSpec(seed);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
		byte[] original = cipher.doFinal(encrypted);
		String originalString = new String(original);
		return originalString;
	}

	/**
	 * If encoding fails, for example on non-numeric input, the input is returned unchanged.
	 */
	public static String encryptMobile(String s) {
		try {
			return encrypt(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	private static String encrypt(String s) {
		String key = "poiuytrewqasdfghjklmnbvcxz";
		// Writes the number in base 26 with each digit mapped through key, most significant first;
		// for example 27 gives digits 1,1, so "cyvorio" plus "oo".
		long i = Long.parseLong(s);
		StringBuffer stringBuffer = new StringBuffer();

		// The do-while loop always emits at least one digit, so "0" becomes "cyvoriop". A negative
		// number gives a negative index, which throws and so falls back to the input.
		do {
			stringBuffer.append(key.charAt((int) (i % 26)));
			i /= 26;
		} while (i > 0);

		String result = "cyvorio" + stringBuffer.reverse().toString();
		return result;
	}
}
