/*
 * Decodes Base64 text with the platform decoder's default flags; malformed input makes it throw
 * IllegalArgumentException.
 */
package com.solsabex.framework.security;

/**
 * Base64 解码.
 */
public class Base64 {

    public static byte[] decode(String src) {
        return android.util.Base64.decode(src, android.util.Base64.DEFAULT);
    }
}
