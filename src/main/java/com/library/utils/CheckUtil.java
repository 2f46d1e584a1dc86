package com.library.utils;

public class CheckUtil {

    /**
     * 字符串为 null 或 "" 时为 true
     */
    public static boolean isNull(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 判断两个字符串是否相等（可为 null）
     */
    public static boolean checkEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
