/*
 * Decrypts Base64 text with DES under a fixed key. decodeValue Base64-decodes the input and passes
 * the bytes to decodeBase64, which does the cipher work, and any failure yields an empty string.
 */
package com.cyvorio.rc.commons.xutils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;

public class EncryptUtils {
    private static final String ALGORITHM_DES = "DES/ECB/PKCS7Padding";
    // 密钥的两部分，拼接后作为 DES 密钥
    private static String mKey="KEY_";
    private static String mKeyS="HERE";

    /**
     * Despite its name, this does no Base64 step: it DES-decrypts raw bytes in ECB mode with PKCS7
     * padding, keyed by the first 8 bytes of key in the platform charset, and wraps any error in a
     * new Exception.
     */
    public static byte[] decodeBase64(String key, byte[] data) throws Exception {
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte decryptedData[] = cipher.doFinal(data);
            return decryptedData;
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    public static String decodeValue(String encoded) {
        String value="";
        try {
            // Catching Throwable means a null input or any decryption error leaves value as the
            // empty string, and the decrypted bytes become text in the platform default charset.
            byte[] decoded = decodeBase64(mKey+mKeyS,
                    Base64.decodeBase64(encoded.getBytes()));
            value= new String(decoded);
        }catch (Throwable e){
            // 解密失败时返回空字符串
        }
        return value;
    }
}
