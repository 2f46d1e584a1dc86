/*
 * Wraps FileDownloader in a lazily created singleton that starts one download per call and passes
 * progress, completion and error events on to an optional caller callback. Each call builds a new
 * task for the url, points it at the given file path (the file name included), attaches an
 * anonymous listener and starts it at once. Pending, paused and warn events are dropped.
 * FileDownloader must be set up before the first call.
 */
package com.example.tedu.Util;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * FileDownloader 单文件下载(需先 FileDownloader.setup,见 MyApplication)
 */
public class FileDownloadUtils {

    private static FileDownloadUtils mInstance;

    private FileDownloadUtils() {
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot both see null and build
     * two instances. The instance has no fields, so every caller shares the same stateless object.
     */
    public synchronized static FileDownloadUtils getInstance() {
        if (mInstance == null) {
            mInstance = new FileDownloadUtils();
        }
        return mInstance;
    }

    /**
     * 下载单个文件
     *
     * @param url  下载地址
     * @param path 保存路径(含文件名)
     */
    public void startDownLoadFileSingle(String url, String path, final FileDownLoaderCallBack callBack) {
        // A null callBack is allowed. Each forwarding method checks for it, so the download still
        // runs and writes to path with nobody told. The method returns nothing, so the caller gets
        // no handle to pause or cancel the task through it.
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // soFarBytes and totalBytes reach the callback unchanged, as current and
                        // total.
                        if (callBack != null) {
                            callBack.downLoadProgress(task, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (callBack != null) {
                            callBack.downLoadCompleted(task);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // The exception goes to the caller as it is. Nothing here retries the
                        // download.
                        if (callBack != null) {
                            callBack.downLoadError(task, e);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
    }

    /**
     * Implementations must provide all three methods. The listener calls them from progress, error
     * and completed respectively.
     */
    public interface FileDownLoaderCallBack {
        //下载进度
        void downLoadProgress(BaseDownloadTask task, int current, int total);

        //下载出错
        void downLoadError(BaseDownloadTask task, Throwable e);

        //下载完成
        void downLoadCompleted(BaseDownloadTask task);
    }
}
