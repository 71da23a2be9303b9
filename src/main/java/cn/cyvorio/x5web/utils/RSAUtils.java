/*
 * Loads RSA keys from app asset files and encrypts or decrypts byte arrays with RSA and PKCS1
 * padding. The public key file depends on the API environment mode, while the private key always
 * comes from one fixed file. getBytes and copyStream read an asset stream fully into memory before
 * the key bytes are parsed. encryptData and decryptData return null instead of throwing.
 */
package cn.cyvorio.x5web.utils;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
	public static final String TAG = "RSACrypt";
	
	public static PublicKey loadPublicKey() throws Exception {
        String filename = "id_rsa_pub.key";
		// Only debug mode reads the test public key; every other mode keeps the default file.
		switch (CommonOnlineServices.getApiEnvMode()) {
			case mode_debug:
				filename = "id_rsa_test_pub.key";
				break;
			default:
				break;
        }
		InputStream inputStream = BaseApp.getAppContext().getResources().getAssets().open(filename);
		byte[] publicKeyBytes = getBytes(inputStream);
		return getPublicKey(publicKeyBytes);
	}

	/**
	 * Closing a ByteArrayOutputStream has no effect, so toByteArray still works after the finally
	 * block; inputStream itself is not closed here.
	 */
	public static byte[] getBytes(InputStream inputStream) throws IOException {
		// this dynamically extends to take the bytes you read
		ByteArrayOutputStream byteBuffer = null;
		try {
			byteBuffer = new ByteArrayOutputStream();
			copyStream(inputStream, byteBuffer);
		} finally {
			byteBuffer.close();
		}
		byte[] buffer = byteBuffer.toByteArray();
		return buffer;
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1, and leaves both streams open.
	 */
	public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
		byte[] byteBuffer = new byte[1024];
		while (true) {//读取
			int read = inputStream.read(byteBuffer, 0, byteBuffer.length);
			if (read == -1) {
				break;
			}
			outputStream.write(byteBuffer, 0, read);
		}
	}
	
	public static PrivateKey loadPrivateKey() throws Exception {
		InputStream inputStream = BaseApp.getAppContext().getResources().getAssets().open("id_rsa_test_pri.key");
		byte[] privateKeyBytes = getBytes(inputStream);
		return getPrivateKey(privateKeyBytes);
	}

	/**
	 * The bytes must be a DER-encoded X.509 public key; PEM text with header lines makes
	 * generatePublic throw.
	 */
	public static PublicKey getPublicKey(byte[] data) throws Exception {
		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(data);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		return keyFactory.generatePublic(x509EncodedKeySpec);
	}

	/**
	 * The bytes must be a DER-encoded PKCS#8 private key.
	 */
	public static PrivateKey getPrivateKey(byte[] data) throws Exception {
		PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(data);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		return keyFactory.generatePrivate(pkcs8EncodedKeySpec);
	}

	/**
	 * PKCS1 padding limits input to the key size in bytes minus 11, for example 245 bytes for a
	 * 2048-bit key; longer data or any other failure returns null, so callers must check.
	 */
	public static byte[] encryptData(byte[] data, PublicKey key) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
		    e.printStackTrace();
			return null;
		}
	}

	/**
	 * A wrong key or corrupted data also gives null rather than an exception.
	 */
	public static byte[] decryptData(byte[] encryptedData, PrivateKey key) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(encryptedData);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
