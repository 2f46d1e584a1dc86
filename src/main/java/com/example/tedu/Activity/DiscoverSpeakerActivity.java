/*
 * Second step of the device check: tapping the speaker plays a fixed remote audio clip, and the
 * user says whether they heard it. That answer and the earlier video result then go to
 * DiscoverMicrophoneActivity. A single MediaPlayer is created in init, reset and reused for every
 * play, and released in onDestroy.
 */
package com.example.tedu.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.tedu.R;
import com.example.tedu.Util.Util;
import com.library.activity.BaseActivity;
import com.library.utils.glide.GlideUtil;

import java.io.IOException;

public class DiscoverSpeakerActivity extends BaseActivity implements View.OnClickListener {
    private boolean Video;
    ImageView ivBack2;
    ImageView ivSpeaker;
    ImageView ivHear;
    ImageView ivHearun;
    private String Mp3Url;
    private ImageView ivCheng01;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onGetBundle(Bundle bundle) {
        Video = bundle.getBoolean("Video");
        Mp3Url = bundle.getString("Mp3Url", "");
    }

    @Override
    protected int getViewId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Util.isPad(this)) {
            return R.layout.activity_discover_speaker;
        }
        return R.layout.activity_discover_speaker_phone;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Closes a brought-to-front instance at once. In that case mediaPlayer stays null, which
        // the null check in onDestroy covers.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finishSimple();
            return;
        }
        mediaPlayer = new MediaPlayer();
        ivBack2 = findViewById(R.id.iv_back2);
        ivSpeaker = findViewById(R.id.iv_speaker);
        ivHear = findViewById(R.id.iv_hear);
        ivHearun = findViewById(R.id.iv_hearun);
        ivCheng01 = findViewById(R.id.iv_chenggong1);
        ivBack2.setOnClickListener(this);
        ivSpeaker.setOnClickListener(this);
        ivHear.setOnClickListener(this);
        ivHearun.setOnClickListener(this);
        // A failed video step switches its icon to the shibai image.
        if (!Video) {
            GlideUtil.loadPicture(R.mipmap.shibai, ivCheng01);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("Video", Video);
        switch (v.getId()) {
            case R.id.iv_back2:
                finishNoSlide();
                break;
            case R.id.iv_speaker:
                // A tap during playback stops it and restores the speaker icon. While the clip is
                // still preparing, isPlaying is false, so a tap then resets the player and starts
                // preparing again.
                if (mediaPlayer.isPlaying()) {
                    GlideUtil.loadPicture(R.mipmap.speaker, ivSpeaker);
                    mediaPlayer.stop();
                } else {
                    try {
                        // reset returns the player to the idle state, which setDataSource requires
                        // after an earlier stop or completion.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource("https://media.example/voice/check_voice.mp3");
                        // Preparation runs in the background, so start and the playing image
                        // happen in onPrepared rather than here.
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                                GlideUtil.loadPicture(R.drawable.bofangzhong, ivSpeaker);
                            }
                        });
                        // Completion only resets the icon; the player is kept for the next tap.
                        mediaPlayer.setOnCompletionListener(mp -> GlideUtil.loadPicture(R.mipmap.speaker, ivSpeaker));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.iv_hear:
                // The speaker answer is added next to the video result for the microphone step.
                bundle.putBoolean("Speaker", true);
                startNoSlideActivity(bundle, DiscoverMicrophoneActivity.class);
                finishNoSlide();
                break;
            case R.id.iv_hearun:
                bundle.putBoolean("Speaker", false);
                startNoSlideActivity(bundle, DiscoverMicrophoneActivity.class);
                finishNoSlide();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放资源
        if (mediaPlayer != null) {
            mediaPlayer.stop(); // 停止播放
            mediaPlayer.release(); // 释放资源
            mediaPlayer = null;
        }
    }
}
