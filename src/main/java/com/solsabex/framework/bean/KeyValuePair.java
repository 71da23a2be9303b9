/*
 * Mutable string pair with a no-argument constructor and setters, so it can be filled field by
 * field; either value may be null.
 */
package com.solsabex.framework.bean;

/**
 * 键值对, 用作请求参数与请求头.
 */
public class KeyValuePair {
    private String mKey;
    private String mValue;

    public KeyValuePair() {
    }

    public KeyValuePair(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
