/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters; null input gives
 * null.
 */
package com.solsabex.framework.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要, 32 位小写十六进制.
 */
public class MD5Util {

    public static String encode(String src) {
        if (src == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes sign-extending, and %02x pads, so byte
                // 0x0a yields "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Neither exception occurs on a standard Java runtime, so they surface as an unchecked
            // error.
            throw new IllegalStateException(e);
        }
    }
}
