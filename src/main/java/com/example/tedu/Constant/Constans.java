package com.example.tedu.Constant;

import android.Manifest;

/**
 * 100 and 101 must stay distinct so that permission results and the return from settings can be
 * told apart.
 */
public class Constans {

    //需要的权限：相机、录音、存储
    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    //权限请求码
    public static final int RC_PERMISSIONS = 100;
    //去设置页面请求码
    public static final int RC_SETTINGS_SCREEN = 101;
    //腾讯云智聆口语评测(TAI) APPID（占位值）
    public static final String SDK_APPID = "1250000000";
}
