package com.example.tedu.Util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp 文件下载(回调在 OkHttp 的工作线程)
 */
public class DownloadUtil {

    private static final String TAG = "DownloadUtil";
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * Synchronized lazy singleton, so every download shares the one OkHttpClient and its
     * connection pool.
     */
    public synchronized static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * @param url      下载地址
     * @param destDir  保存目录(不存在则创建)
     * @param fileName 保存的文件名
     * @param listener 下载监听,进度为百分比(0-100)
     */
    public void download(final String url, final String destDir, final String fileName, final OnDownloadListener listener) {
        Request request;
        // A malformed URL makes the builder throw. The listener is then told at once on the
        // caller's thread, not on OkHttp's.
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            Log.e(TAG, "地址错误: " + url);
            listener.onDownloadFailed();
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Built before the checks so the catch below can delete a partial file. Deleting a
                // file that was never created just returns false.
                File file = new File(destDir, fileName);
                ResponseBody body = response.body();
                boolean ok = false;
                try {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = new File(destDir);
                    // The directory must exist before FileOutputStream opens the file. Otherwise
                    // opening throws FileNotFoundException and the download fails.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // This is -1 when the server sends no length. Progress is then never reported,
                    // only success or failure.
                    long total = body.contentLength();
                    InputStream is = body.byteStream();
                    OutputStream fos = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long sum = 0;
                        long last = -1;
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Reported only when the whole percentage changes, so at most 101
                            // calls. With 20000 bytes, the first 8192 give 40.
                            if (total > 0) {
                                long progress = sum * 100 / total;
                                if (progress != last) {
                                    last = progress;
                                    listener.onDownloading(progress, 100);
                                }
                            }
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    ok = true;
                } catch (IOException e) {
                    Log.e(TAG, "下载失败: " + e.getMessage());
                    file.delete();
                } finally {
                    response.close();
                }
                // The listener runs after the response is closed and outside the catch, so its own
                // exceptions never delete the file.
                if (ok) {
                    listener.onDownloadSuccess(file);
                } else {
                    listener.onDownloadFailed();
                }
            }
        });
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * 下载进度(progress 为百分比,max 为 100)
         */
        void onDownloading(long progress, long max);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
