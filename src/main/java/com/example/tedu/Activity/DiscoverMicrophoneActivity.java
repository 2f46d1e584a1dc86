/*
 * Third step of a device check: the user holds a microphone button to record a clip to a file, can
 * play it back, then says whether they heard it. The video and speaker results from the earlier
 * steps arrive as booleans, change their icons when false, and are passed on with the microphone
 * answer to OkActivity or NoActivity. A recorder exists only between a press and a release. The
 * playback controls appear only after a recording stops without error.
 */
package com.example.tedu.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tedu.R;
import com.example.tedu.Util.Util;
import com.library.activity.BaseActivity;
import com.library.utils.LogUtil;
import com.library.utils.glide.GlideUtil;

import java.io.IOException;

public class DiscoverMicrophoneActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DiscoverMicrophoneActivity";
    private boolean Video;
    private boolean Speaker;
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    /**
     * Every press records to this same path on the external storage root, so each recording
     * overwrites the last and playback always reads the newest one.
     */
    private String FileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audiorecord.3gp";
    ImageView ivBack2;
    ImageView ivMp;
    TextView tvTips;
    ImageView ivBofang;
    ImageView ivZanting;
    ImageView ivHear;
    ImageView ivHearun;
    RelativeLayout rlBofang;
    private ImageView ivCheng01;
    private ImageView ivCheng02;

    @Override
    protected void onGetBundle(Bundle bundle) {
        // Missing keys read as false, which counts as a failed earlier step on this screen.
        Video = bundle.getBoolean("Video");
        Speaker = bundle.getBoolean("Speaker");
    }

    @Override
    protected int getViewId() {
        // Sets the full-screen flag as a side effect before choosing between the tablet and phone
        // layouts.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Util.isPad(this)) {
            return R.layout.activity_discover_microphone;
        }
        return R.layout.activity_discover_microphone_phone;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance closes at
        // once and none of the views or listeners below are set up.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finishSimple();
            return;
        }
        ivBack2 = findViewById(R.id.iv_back2);
        tvTips = findViewById(R.id.tv_tips);
        ivMp = findViewById(R.id.iv_mp);
        rlBofang = findViewById(R.id.rl_bofang);
        ivHear = findViewById(R.id.iv_hear);
        ivHearun = findViewById(R.id.iv_hearun);
        ivZanting = findViewById(R.id.iv_zanting);
        ivBofang = findViewById(R.id.iv_bofang);
        ivCheng01 = findViewById(R.id.iv_chenggong1);
        ivCheng02 = findViewById(R.id.iv_chenggong2);
        // A false result from an earlier step swaps that step's icon to the shibai image; true
        // leaves the layout's default image.
        if (!Video) {
            GlideUtil.loadPicture(R.mipmap.shibai, ivCheng01);
        }
        if (!Speaker) {
            GlideUtil.loadPicture(R.mipmap.shibai, ivCheng02);
        }
        GlideUtil.loadPicture(R.drawable.bofangzhong, ivZanting);
        ivBack2.setOnClickListener(this);
        ivBofang.setOnClickListener(this);
        ivHear.setOnClickListener(this);
        ivHearun.setOnClickListener(this);
        // A press starts recording and a release stops it. Returning true consumes the down event,
        // so the up event of the same gesture still reaches this listener.
        ivMp.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Releases a recorder left by an earlier gesture that never stopped cleanly,
                    // so only one recorder holds the microphone.
                    if (mRecorder != null) {
                        mRecorder.release();
                    }
                    mRecorder = new MediaRecorder();
                    // MediaRecorder needs the source before the output format, and the file and
                    // encoder after the format but before prepare; reordering these calls makes
                    // the recorder throw IllegalStateException.
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mRecorder.setOutputFile(FileName);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    GlideUtil.loadPicture(R.drawable.luyinzhong, ivMp);
                    try {
                        mRecorder.prepare();
                        mRecorder.start();
                    } catch (IOException e) {
                        LogUtil.e(TAG, "prepare() failed");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    try {
                        // stop throws a RuntimeException when no audio was captured, as on a very
                        // short tap, and this line also throws when mRecorder is null. Both cases
                        // reach the catch, which shows a toast, releases the recorder and leaves
                        // the playback controls hidden.
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                        rlBofang.setVisibility(View.VISIBLE);
                        ivBofang.setVisibility(View.VISIBLE);
                        ivZanting.setVisibility(View.GONE);
                    } catch (Exception e) {
                        showToast("请长按录音");
                        if (mRecorder != null) {
                            mRecorder.release();
                            mRecorder = null;
                        }
                    }
                    // Restores the idle microphone image whether or not the stop succeeded.
                    GlideUtil.loadPicture(R.mipmap.mp, ivMp);
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    @Override
    public void onClick(View v) {
        // Both earlier results go into the bundle for every button, so the next screen gets the
        // full set.
        Bundle bundle = new Bundle();
        bundle.putBoolean("Video", Video);
        bundle.putBoolean("Speaker", Speaker);
        switch (v.getId()) {
            case R.id.iv_back2:
                finishNoSlide();
                break;
            case R.id.iv_bofang:
                // A new player is created on each tap and reads the recorded file synchronously;
                // the completion listener swaps the buttons back and releases the player.
                mPlayer = new MediaPlayer();
                try {
                    mPlayer.setDataSource(FileName);
                    mPlayer.setOnCompletionListener(mediaPlayer -> {
                        ivBofang.setVisibility(View.VISIBLE);
                        ivZanting.setVisibility(View.GONE);
                        mPlayer.release();
                        mPlayer = null;
                    });
                    mPlayer.prepare();
                    mPlayer.start();
                    ivBofang.setVisibility(View.GONE);
                    ivZanting.setVisibility(View.VISIBLE);
                    GlideUtil.loadPicture(R.drawable.bofangzhong, ivZanting);
                } catch (IOException e) {
                    LogUtil.e(TAG, "播放失败");
                    mPlayer.release();
                    mPlayer = null;
                }
                break;
            case R.id.iv_hear:
                // Both flags are plain booleans, so & gives the same result as &&. Only when video
                // and speaker both passed, and the user reports hearing the recording, does the
                // flow go to OkActivity.
                if (Video & Speaker) {
                    startNoSlideActivity(bundle, OkActivity.class);
                } else {
                    // Any earlier failure still leads to NoActivity, with the microphone marked as
                    // passed.
                    bundle.putBoolean("Microphone", true);
                    startNoSlideActivity(bundle, NoActivity.class);
                }
                finishNoSlide();
                break;
            case R.id.iv_hearun:
                // Not hearing the recording goes to NoActivity whatever the earlier results were.
                bundle.putBoolean("Microphone", false);
                startNoSlideActivity(bundle, NoActivity.class);
                finishNoSlide();
                break;
        }
    }

}
