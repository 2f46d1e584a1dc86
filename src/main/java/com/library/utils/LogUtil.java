/*
 * Thin wrappers over android.util.Log that use the TEdu tag when the tag is null and the text
 * "null" when the message is null.
 */
package com.library.utils;

import android.util.Log;

/**
 * 日志（tag、msg 可为 null）
 */
public class LogUtil {
    private static final String TAG = "TEdu";

    public static void i(String msg) {
        Log.i(TAG, text(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), text(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, text(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), text(msg));
    }

    private static String tag(String tag) {
        return tag == null ? TAG : tag;
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }
}
