/*
 * Loads RSA keys from the app's asset files and uses them to encrypt or decrypt byte arrays with
 * PKCS#1 padding. loadPublicKey and loadPrivateKey read an asset through getBytes and copyStream,
 * then parse the bytes with getPublicKey (X.509) or getPrivateKey (PKCS#8). encryptData and
 * decryptData catch any failure, print its stack trace and return null, so callers must check the
 * result for null.
 */
package com.cyvorio.rc.commons.xutils;

import com.solsabex.framework.utils.BaseApp;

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


    /**
     * 加载公钥
     *
     * @throws Exception
     *             加载公钥时产生的异常
     */
    public static PublicKey loadPublicKey() throws Exception {
        // Only the debug API environment switches to a different public-key asset; every other
        // mode keeps the default file name.
        CommonOnlineServices.OnlineApiEnv mode = CommonOnlineServices.getApiEnvMode();
        String fileName = "id_rsa_pub.key";
        switch (mode) {
            case mode_debug:
                fileName = "id_rsa_test_pub.key";
                break;
        }

        return RSAUtils.getPublicKey(RSAUtils.getBytes(BaseApp.getAppContext().getResources().getAssets().open(fileName)));
    }

    public static byte[] getBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            copyStream(is, bos);
        } finally {
            if (bos != null) {
                bos.close();
            }
        }
        // toByteArray still works after close, because closing a ByteArrayOutputStream has no
        // effect on its buffer.
        return bos.toByteArray();
    }

    public static void copyStream(InputStream is, OutputStream os)
            throws IOException {
        byte[] buffer = new byte[1024];
        int i = -1;
        // Reads up to 1024 bytes per pass and writes only the count actually read, so a partial
        // last chunk is copied exactly; 2500 bytes go out as 1024, 1024 and 452. Neither stream is
        // closed here.
        while ((i = is.read(buffer, 0, 1024)) != -1) {
            os.write(buffer, 0, i);
        }
    }

    /**
     * 加载私钥
     *
     * @throws Exception
     *             加载私钥时产生的异常
     */
    public static PrivateKey loadPrivateKey() throws Exception {
        return RSAUtils.getPrivateKey(RSAUtils.getBytes(BaseApp.getAppContext().getResources().getAssets().open("id_rsa_test_pri.key")));
    }

    /**
     * 得到公钥
     *
     * @param keyBytes
     *            X.509 编码的公钥字节
     * @throws Exception
     */
    public static PublicKey getPublicKey(byte[] keyBytes) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        return publicKey;
    }

    /**
     * 得到私钥
     *
     * @param keyBytes
     *            PKCS#8 编码的私钥字节
     * @throws Exception
     */
    public static PrivateKey getPrivateKey(byte[] keyBytes) throws Exception {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        return privateKey;
    }

    /**
     * 公钥加密过程
     *
     * @param plainTextData
     *            明文数据
     * @param publicKey
     *            公钥
     * @return 密文，失败时返回 null
     */
    public static byte[] encryptData(byte[] plainTextData, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");

            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // doFinal processes a single RSA block, so plaintext longer than the key's modulus
            // size minus the 11 bytes of PKCS#1 padding throws inside the try and yields null.
            return cipher.doFinal(plainTextData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static byte[] decryptData(byte[] encryptedData, PrivateKey privateKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // A wrong key or corrupted ciphertext makes doFinal throw a padding error, which ends
            // up as a null return rather than an exception.
            return cipher.doFinal(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
