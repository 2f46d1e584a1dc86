/*
 * Splash screen that asks the server for an opening video, plays a locally cached copy if there is
 * one, and otherwise starts a download and moves on. Each path ends by opening ProtocolActivity
 * with version=true and finishing this activity: empty video, request failure, skip button,
 * playback completion, or right after the download starts. init sets the cache folder before
 * getData runs. The back key is ignored, so only these paths leave.
 */
package com.example.tedu.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tedu.Api.Api;
import com.example.tedu.Dto.OpenScreenDto;
import com.example.tedu.R;
import com.example.tedu.Util.FileDownloadUtils;
import com.example.tedu.Util.Util;
import com.example.tedu.jiaoziVideo.MyVideoPlayer;
import com.library.activity.BaseActivity;
import com.library.http.CallBack;
import com.library.utils.LogUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

public class OpenscreenActivity extends BaseActivity {


    @BindView(R.id.video)
    MyVideoPlayer video;
    @BindView(R.id.iv_junm)
    ImageView ivJunm;
    private String location;

    @Override
    protected int getViewId() {
        /////设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);///设置一直全屏
        // Landscape is requested here, before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
        return R.layout.activity_openscreen;
    }

    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Swipe-back is turned off, so the splash cannot be dismissed by a gesture.
        getSwipeBackLayout().setEnableGesture(false);
        //视频保存地址
        location = getExternalCacheDir().getAbsolutePath() + "/OpenScreen";
        //获取数据,播放视频
        getData();
    }


    private void getData() {
        Api.mApi.getOpenScreen("1").enqueue(new CallBack<OpenScreenDto>() {
            @Override
            public void fail(String s, String s1) {
                // A failed request behaves exactly like pressing skip.
                onViewClicked();//请求失败: 同跳过
            }

            @Override
            public void success(OpenScreenDto openScreenDto) {
                //判断视频是否存在
                if (openScreenDto.getOpenscreen_video().equals("")) {
                    Intent intent = new Intent(OpenscreenActivity.this, ProtocolActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("version", true);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                    finishSimple();
                    return;
                }
                // The file name is whatever follows the last slash: videos/intro.mp4 gives
                // intro.mp4. With no slash, lastIndexOf returns -1, so the whole string is used.
                String filename = openScreenDto.getOpenscreen_video().substring(openScreenDto.getOpenscreen_video().lastIndexOf("/") + 1);

                // The folder is created only if missing, and mkdir makes just this one level.
                if (!Util.fileIsExists(location)) {
                    File file = new File(location);
                    file.mkdir();
                }
                // A cached file with the same name counts as the current video, so a different
                // name from the server leads to a new download.
                if (Util.fileIsExists(location + "/" + filename)) {
                    //从本地获取视频
                    video.setUp(location + "/" + filename, "");
                    video.startVideo();
                    // Navigation waits for playback to finish, though skip can still leave
                    // earlier.
                    video.setAutoCompletionListener(() -> {
                        Intent intent = new Intent(OpenscreenActivity.this, ProtocolActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putBoolean("version", true);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                        finishSimple();
                    });
                    LogUtil.e("播放本地视频");
                } else {
                    LogUtil.e("下载网络视频");
                    //删除之前的视频文件
                    Util.deleteFile(new File(location));
                    ////下载视频
                    FileDownloadUtils.getInstance().startDownLoadFileSingle(openScreenDto.getOpenscreen_video(), location + "/" + filename, new FileDownloadUtils.FileDownLoaderCallBack() {
                        @Override
                        public void downLoadProgress(BaseDownloadTask task, int current, int total) {

                        }

                        @Override
                        public void downLoadError(BaseDownloadTask task, Throwable e) {

                        }

                        @Override
                        public void downLoadCompleted(BaseDownloadTask task) {

                        }
                    });
                    //跳转下一环节
                    Intent intent = new Intent(OpenscreenActivity.this, ProtocolActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("version", true);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                    finishSimple();
                }
            }
        });
    }


    @OnClick(R.id.iv_junm)
    public void onViewClicked() {
        //跳转下一个页面
        Intent intent = new Intent(OpenscreenActivity.this, ProtocolActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("version", true);
        intent.putExtras(mBundle);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        finishSimple();
    }


    @Override
    public void onBackPressed() {
        // The back key is swallowed on this screen.
        return;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing all players on pause stops playback whenever the screen is left, including
        // when navigation finishes this activity.
        MyVideoPlayer.releaseAllVideos();//页面暂停时释放视频
    }
}
