/*
 * Shows a full-screen landscape launch screen that makes sure an unpacked web bundle exists under
 * the app's external cache folder before moving on. init checks the network and asks the server
 * for bundle info. getData then either downloads a newer archive through DownloadDist or, when the
 * local index page is absent, copies a packaged asset into dist.tar.gz and extracts it. The paths
 * after a successful check end in gotoActivity, which posts message 1 so OpenscreenActivity starts
 * one second later. The Hawk "version" key records which archive version was last extracted.
 */
package com.example.tedu.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.example.tedu.Api.Api;
import com.example.tedu.Dto.DistDto;
import com.example.tedu.R;
import com.example.tedu.Util.DownloadUtil;
import com.example.tedu.Util.Util;
import com.library.activity.BaseActivity;
import com.library.http.CallBack;
import com.library.utils.LogUtil;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends BaseActivity {

    private String TAG = "SplashActivity";
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    /**
     * Root folder for the bundle, set in init to the external cache path plus /Dist. The archive
     * lives at location/dist.tar.gz, and the presence test looks for location/dist/index.html.
     */
    private String location;
    /**
     * Version from the latest server reply; it is written to Hawk only after a downloaded archive
     * extracts without an IOException.
     */
    private int DistVersion;
    private String DistUrl;

    /**
     * Runs delayed navigation: what 1 opens OpenscreenActivity without a slide, and what 2
     * finishes this screen. gotoActivity posts only what 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    startNoSlideActivity(null, OpenscreenActivity.class);
                    break;
                case 2:
                    finish();
                    break;

            }
        }
    };

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected int getViewId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        return R.layout.activity_splash;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // When an existing task is brought to the front, this new splash instance closes at once
        // instead of restarting the check.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finishSimple();
            return;
        }

        getSwipeBackLayout().setEnableGesture(false);
        location = getExternalCacheDir().getAbsolutePath() + "/Dist";

        // When offline, the screen shows a toast and stays here; nothing in this path schedules
        // navigation.
        if (!Util.isNetworkConnected(this)) {
            showToast("无网络状态！");
        } else {
            getData();
        }
    }

    private void getData() {
        Api.mApi.checkDist().enqueue(new CallBack<DistDto>() {
            @Override
            public void success(DistDto result) {
                // A null reply gives no version info, so the packaged archive is used unless an
                // extracted bundle already exists.
                if (result == null) {
                    if (!Util.fileIsExists(location)) {
                        File file = new File(location);
                        file.mkdir();
                    }
                    if (Util.fileIsExists(location + "/dist/index.html")) {
                        LogUtil.e(TAG, "不需要复制");
                        gotoActivity(1000);
                    } else {
                        try{
                            copy(location);
                            Util.doUnTarGz(new File(location + "/dist.tar.gz"), location + "/");
                            gotoActivity(1000);

                        }catch (Exception e){
                            e.printStackTrace();
                            gotoActivity(1000);
                        }
                    }
                    return;
                }
                DistUrl = result.getUrl().toString();
                DistVersion = result.getH5_in_version();
                // Hawk returns 26 when no version has been stored. For example, stored 26 and
                // server 27 means a download, while server 26 keeps the local bundle.
                if (Hawk.get("version", 26) < result.getH5_in_version()) {
                    LogUtil.e(TAG, "需要下载新的dist资源");
                    DownloadDist();
                } else {
                    if (!Util.fileIsExists(location)) {
                        File file = new File(location);
                        file.mkdir();
                    }
                    if (Util.fileIsExists(location + "/dist/index.html")) {
                        LogUtil.e(TAG, "不需要更新了");
                        gotoActivity(1000);
                    } else {
                        LogUtil.e(TAG, "复制一份");
                        try {
                            copy(location);
                            Util.doUnTarGz(new File(location + "/dist.tar.gz"), location + "/");
                            gotoActivity(1000);
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.getMessage());
                            if (e.getCause() != null) {
                                LogUtil.e(TAG, e.getCause().getMessage());
                            }
                            e.printStackTrace();
                            gotoActivity(1000);
                        }

                    }

                }
            }

            @Override
            public void fail(String resultCode, String message) {

            }
        });
    }

    private void DownloadDist() {
        // Deletes the whole Dist folder first so the new archive extracts into an empty tree; the
        // old bundle is gone even if the download then fails.
        Util.deleteFile(new File(location));
        tvUpdate.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);

        // Saves the archive as location/dist.tar.gz, the same path the extraction step reads.
        DownloadUtil.get().download(DistUrl, location, "dist.tar.gz", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                LogUtil.e(TAG, "onDownloadSuccess");
                LogUtil.e(TAG, "task.getPath():" + file.getName());
                try {

                    Util.doUnTarGz(new File(location + "/dist.tar.gz"), location + "/");
                    // The version is stored only after extraction succeeds, so a failed extract
                    // keeps the old number and the next launch downloads again.
                    Hawk.put("version", DistVersion);
                    gotoActivity(1000);

                } catch (IOException e) {
                    e.printStackTrace();
                    gotoActivity(1000);
                }

            }

            @Override
            public void onDownloading(long progress, long max) {
                // progress is shown against a fixed max of 100; the listener's max is not used.
                setProgress((int) progress, 100);
            }

            @Override
            public void onDownloadFailed() {
                LogUtil.e(TAG, "onDownloadFailed");
                gotoActivity(1000);
            }
        });
    }

    public void setProgress(int progress, int max) {
        this.progress.setMax(max);
        this.progress.setProgress(progress);
    }

    /**
     * Message.obtain takes a message from the pool; the handler above receives what 1 after time
     * milliseconds.
     */
    private void gotoActivity(int time) {
        Message msg = Message.obtain();
        msg.what = 1;
        handler.sendMessageDelayed(msg, time);
    }

    /**
     * Streams the asset dist.mp3 into location/dist.tar.gz in 1 KB chunks, creating missing
     * folders first. An IOException is logged and rethrown, so callers fall through to navigation.
     */
    public void copy(String location) throws IOException {
        try {
            InputStream is = getResources().getAssets().open("dist.mp3");
            File file = new File(location);
            if (!file.exists()) {
                file.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(location + "/dist.tar.gz");
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            // read returns -1 at end of stream; a return of 0 would also stop the loop.
            while ((byteCount = is.read(buffer)) > 0) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            fos.close();
            is.close();

        } catch (IOException e) {
            LogUtil.e(TAG, "异常信息：" + e.getMessage());
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    protected void onGetBundle(Bundle bundle) {

    }
    /**
     * Empty so Back cannot leave the splash screen while the check or download runs.
     */
    @Override
    public void onBackPressed() {
    }
}
