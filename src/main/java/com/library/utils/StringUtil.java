package com.library.utils;

public class StringUtil {

    /**
     * null 或 "" 时为 true
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
