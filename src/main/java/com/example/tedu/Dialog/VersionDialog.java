package com.example.tedu.Dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.tedu.Dto.VersionDto;
import com.example.tedu.R;
import com.example.tedu.Util.DownloadUtil;

import java.io.File;

/**
 * 升级弹框：显示新版本和更新内容，“立即更新”下载安装包并安装，“取消”关闭
 */
public class VersionDialog extends Dialog implements View.OnClickListener {

    /**
     * Must match the FileProvider authority in the manifest. Otherwise getUriForFile throws
     * IllegalArgumentException, which install catches.
     */
    public static final String AUTHORITY = "com.example.tedu.fileprovider";
    /**
     * Same name on every download, so each package goes to the same file.
     */
    public static final String APK_NAME = "tedu.apk";

    private Context mContext;
    private VersionDto versionDto;
    private TextView tvVersionName, tvVersionContent, tvVersionProgress, tvVersionUpdate, tvVersionCancel;
    private ProgressBar pbVersion;
    private boolean downloading = false;
    /**
     * Download callbacks are posted here so that views are only touched on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public VersionDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_version);
        // Only outside taps are blocked. Back still closes the dialog.
        setCanceledOnTouchOutside(false);
        tvVersionName = findViewById(R.id.tv_version_name);
        tvVersionContent = findViewById(R.id.tv_version_content);
        tvVersionProgress = findViewById(R.id.tv_version_progress);
        tvVersionUpdate = findViewById(R.id.tv_version_update);
        tvVersionCancel = findViewById(R.id.tv_version_cancel);
        pbVersion = findViewById(R.id.pb_version);
        tvVersionUpdate.setOnClickListener(this);
        tvVersionCancel.setOnClickListener(this);
    }

    public void setData(VersionDto versionDto) {
        this.versionDto = versionDto;
        // With null, the texts keep whatever they showed before.
        if (versionDto == null) return;
        // Adds a "V" prefix, so "1.2.0" shows "V1.2.0". Null shows empty.
        tvVersionName.setText(versionDto.getVersion_name() == null ? "" : "V" + versionDto.getVersion_name());
        tvVersionContent.setText(versionDto.getContent() == null ? "" : versionDto.getContent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_version_update:
                download();
                break;
            case R.id.tv_version_cancel:
                dismiss();
                break;
        }
    }

    //下载安装包
    private void download() {
        // Ignores repeated taps while a download runs. The button is disabled as well.
        if (downloading) return;
        downloading = true;
        tvVersionUpdate.setEnabled(false);
        tvVersionUpdate.setText("下载中");
        pbVersion.setProgress(0);
        pbVersion.setVisibility(View.VISIBLE);
        tvVersionProgress.setText("正在下载 0%");
        tvVersionProgress.setVisibility(View.VISIBLE);
        DownloadUtil.get().download(versionDto.getUrl(), mContext.getExternalCacheDir() + "/Apk", APK_NAME, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final File file) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before closing so that a later tap can start a new download.
                        downloading = false;
                        reset();
                        // The dialog may already have been closed with Back during the download.
                        if (isShowing()) {
                            dismiss();
                        }
                        // Installs through mContext even when the dialog is gone.
                        install(file);
                    }
                });
            }

            @Override
            public void onDownloading(final long progress, long max) {
                //progress 为百分比
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // progress is taken as 0–100 and cast straight onto the bar.
                        pbVersion.setProgress((int) progress);
                        tvVersionProgress.setText("正在下载 " + progress + "%");
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloading = false;
                        // Restores the button so the user can retry.
                        reset();
                        Toast.makeText(mContext, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void reset() {
        tvVersionUpdate.setEnabled(true);
        tvVersionUpdate.setText("立即更新");
        pbVersion.setVisibility(View.GONE);
        tvVersionProgress.setVisibility(View.GONE);
    }

    //安装
    private void install(File file) {
        try {
            Uri uri = FileProvider.getUriForFile(mContext, AUTHORITY, file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI. NEW_TASK allows starting
            // from a non-activity context.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            Toast.makeText(mContext, "安装失败", Toast.LENGTH_SHORT).show();
        }
    }
}
