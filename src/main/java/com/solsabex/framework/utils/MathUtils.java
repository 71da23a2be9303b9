/*
 * Parses an int after trimming: " 42 " gives 42, while "4.2", "" and "3000000000" give 0.
 */
package com.solsabex.framework.utils;

/**
 * 数值解析.
 */
public class MathUtils {

    /**
     * 空或非数字返回 0.
     */
    public static int valueOfInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
