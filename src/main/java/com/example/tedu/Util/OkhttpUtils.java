/*
 * Reports classroom diagnostic events to the server as fire-and-forget form posts. The five-string
 * event builds a form body and posts it to the class.event method under Http.baseUrl. It uses
 * enqueue on a shared client, so the caller never waits and never learns the outcome. The device
 * overload builds a detail string from the device model, the Android release and whether camera
 * and microphone are granted, then passes it on with type "device".
 */
package com.example.tedu.Util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.library.http.Http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 课堂诊断日志上报(class.event),异步发送,不关心结果
 */
public class OkhttpUtils {

    private static final String TAG = "OkhttpUtils";
    /**
     * One client serves every report, so all posts share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 上报一条课堂事件
     *
     * @param classHourId 课时 id
     * @param childrenId  学生 id
     * @param tencentId   学生 IM id
     * @param type        类型(interface、board、IM、video ...)
     * @param detail      内容
     */
    public static void event(String classHourId, String childrenId, String tencentId, String type, String detail) {
        try {
            // Each field goes through nonNull, so a null argument is sent as an empty value.
            FormBody body = new FormBody.Builder()
                    .add("class_hour_id", nonNull(classHourId))
                    .add("children_id", nonNull(childrenId))
                    .add("tencent_user_id", nonNull(tencentId))
                    .add("type", nonNull(type))
                    .add("detail", nonNull(detail))
                    .build();
            Request request = new Request.Builder()
                    .url(Http.baseUrl + "user/?method=class.event")
                    .post(body)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "上报失败: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing the response frees its connection; the body is not read because the
                    // result is never used.
                    response.close();
                }
            });
        } catch (Exception e) {
            // Errors while building the request only get logged, so a report does not throw an
            // Exception into the caller.
            Log.e(TAG, "上报失败: " + e.getMessage());
        }
    }

    /**
     * 上报设备信息与相机、麦克风权限
     */
    public static void event(Context context, String classHourId, String childrenId, String tencentId) {
        String detail = Build.MODEL + " Android " + Build.VERSION.RELEASE
                + " camera:" + granted(context, Manifest.permission.CAMERA)
                + " microphone:" + granted(context, Manifest.permission.RECORD_AUDIO);
        event(classHourId, childrenId, tencentId, "device", detail);
    }

    private static boolean granted(Context context, String permission) {
        // A null context counts as not granted, so the detail then reads camera:false and
        // microphone:false.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
