/*
 * Plays a list of audio tracks fetched from a signed API call; the type from the bundle chooses
 * which list and which title are shown. init calls getData, which loads the list, builds the
 * adapter and the cover animator, and selects the first row. Play streams the track at
 * current_number through one reused MediaPlayer; only once preparation finishes does it start the
 * rotation, the seek bar, the progress timer and the row highlight. current_state drives the
 * play/pause button, current_mode decides what happens when a track ends, and a side panel maps a
 * vertical seek bar to media volume through AudioUtil.
 */
package com.example.tedu.Activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tedu.Adapter.MusicAdapter;
import com.example.tedu.Api.Api;
import com.example.tedu.Dto.MusicDto;
import com.example.tedu.R;
import com.example.tedu.Util.AudioUtil;
import com.example.tedu.Util.Util;
import com.example.tedu.View.VerticalSeekBar;
import com.library.activity.BaseActivity;
import com.library.http.CallBack;
import com.library.utils.LogUtil;
import com.library.utils.glide.GlideUtil;
import com.library.widget.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MusicActivity extends BaseActivity implements VerticalSeekBar.SlideChangeListener {
    String TAG = "MusicActivity";
    @BindView(R.id.iv_back2)
    ImageView ivBack2;
    @BindView(R.id.tv_musicName)
    TextView tvMusicName;
    @BindView(R.id.tv_title3)
    TextView tvTitle3;
    @BindView(R.id.iv_cover2)
    CircleImageView ivCover;
    @BindView(R.id.tv_current)
    TextView tvCurrent;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.seek_progress)
    SeekBar seekProgress;
    @BindView(R.id.iv_musicMode)
    ImageView ivMusicMode;
    @BindView(R.id.iv_musicPre)
    ImageView ivMusicPre;
    @BindView(R.id.iv_musicControl)
    ImageView ivMusicControl;
    @BindView(R.id.iv_musicNext)
    ImageView ivMusicNext;
    @BindView(R.id.iv_musicSound)
    ImageView ivMusicSound;
    @BindView(R.id.rv_music)
    RecyclerView rvMusic;
    @BindView(R.id.verticalSeekBar)
    VerticalSeekBar verticalSeekBar;
    @BindView(R.id.rl_sound)
    RelativeLayout rlSound;
    private ObjectAnimator mAnimator;
    private MusicAdapter musicAdapter;
    /**
     * Stays STOPPED until the first track is prepared, and in that state the play button starts
     * the current track from scratch.
     */
    private int current_state = STATUS_STOPPED;
    public final static int STATUS_PLAYING = 0;
    public final static int STATUS_PAUSED = 1;
    public final static int STATUS_STOPPED = 2;

    /**
     * MODE_ORDER advances to the next track on completion and MODE_LOOP repeats the same one; the
     * values are only compared for equality.
     */
    private int current_mode = MODE_ORDER;
    public final static int MODE_ORDER = 8;
    public final static int MODE_LOOP = 9;
    private String sdkToken = "";
    /**
     * 1.Miki姐姐讲故事 2.森宝电台
     */
    public String type = "";
    /**
     * Index into musicDtos shared by Play, the list clicks and the previous/next buttons.
     */
    private int current_number = 0; // 当前播放第几首这里默认播放第一首
    private List<MusicDto> musicDtos = new ArrayList<>();
    private Thread update_progress_thread;

    MediaPlayer mediaPlayer;
    /**
     * Ticks once a second to copy the playback position into the label and the seek bar; cancelled
     * on each new update_progress and in onDestroy.
     */
    private Timer timer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pads and phones get different layouts with the same view ids, so every @BindView field
        // must exist in both.
        if (Util.isPad(this))
            setContentView(R.layout.activity_music);
        else
            setContentView(R.layout.activity_music_phone);
        ButterKnife.bind(this);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        // Missing keys become empty strings; an empty type still falls through to the 森宝电台 title
        // in getData.
        sdkToken = bundle.getString("sdkToken", "");
        type = bundle.getString("type", "");
    }

    @Override
    protected int getViewId() {
        // Requests full screen as a side effect of returning the layout id.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_music;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        getData();
    }

    /**
     * One full clockwise turn every 20 seconds at constant speed, restarting forever; it must be
     * built before any track is prepared, because the prepared listener starts it.
     */
    private void initAnimator() {
        mAnimator = ObjectAnimator.ofFloat(ivCover, "rotation", 0f, 360.0f);
        mAnimator.setDuration(20000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
    }

    public void Play() {
        // With no tracks loaded, play, next and list clicks all return here without touching the
        // player.
        if (musicDtos.isEmpty()) {
            return;
        }
        try {
            // reset returns a reused player to its idle state, which setDataSource needs before a
            // new source is accepted.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }

            mediaPlayer.setDataSource(musicDtos.get(current_number).getVoice());
            mediaPlayer.prepareAsync();
            // Everything in this listener runs only once the stream is ready, so the duration and
            // the play icon are never shown for an unprepared track.
            mediaPlayer.setOnPreparedListener(mp -> {
                mAnimator.start();
                GlideUtil.loadPicture(R.mipmap.zanting, ivMusicControl);
                GlideUtil.loadPicture(musicDtos.get(current_number).getImg(), ivCover);


                mediaPlayer.start(); // 开始播放

                // The seek bar works in milliseconds, so its progress can go straight to seekTo
                // and take getCurrentPosition in the timer.
                seekProgress.setMax(mediaPlayer.getDuration());
                seekProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    /**
                     * 开始触碰SeekBar时调用的函数
                     */
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    /**
                     * 进行进度条拖动
                     */
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    /**
                     * 手指放开SeekBar时调用函数
                     */
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // 取得当前进度条的刻度

                        if (mediaPlayer == null)
                            return;
                        // Seeking happens only when the finger is released, so dragging does not
                        // seek over and over.
                        mediaPlayer.seekTo(seekBar.getProgress());
                        mediaPlayer.start(); // 开始播放
                    }
                });

                tvDuration.setText(durationToString(mediaPlayer.getDuration()));
                tvMusicName.setText(musicDtos.get(current_number).getName());
                current_state = STATUS_PLAYING;
                update_progress();

                // All flags are cleared before the current one is set, so exactly one row is
                // highlighted after a track change.
                for (int i = 0; i < musicDtos.size(); i++) {
                    musicDtos.get(i).setSeleted(false);
                }
                musicDtos.get(current_number).setSeleted(true);
                musicAdapter.notifyDataSetChanged();
            });
            // Order mode reuses the next button's handler so that it wraps from the last track to
            // the first; loop mode replays the same index.
            mediaPlayer.setOnCompletionListener(player -> {
                // 判断当前的循环模式：单曲循环 全部循环
                if (current_mode == MODE_ORDER) {
                    ivMusicNext.performClick();
                } else if (current_mode == MODE_LOOP) {
                    Play(); // 重新放一次
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the previous timer first so repeated Play calls do not stack several tickers on the
     * same views.
     */
    public void update_progress() {
        if (timer != null) {
            timer.cancel();
        }
        if (update_progress_thread != null && update_progress_thread.isAlive()) {
            update_progress_thread.destroy();
        }
        // The thread only creates and schedules the Timer; the ticks themselves run on the Timer's
        // own thread, first after 50 ms and then every 1000 ms.
        update_progress_thread = new Thread(() -> {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // onDestroy nulls the player, so a late tick stops here instead of using it.
                    if (mediaPlayer == null)
                        return;
                    try {
                        if (!mediaPlayer.isPlaying())
                            return;
                        // Views may only be touched on the UI thread, and the player is checked
                        // again because it can be released before the posted block runs.
                        runOnUiThread(() -> {
                            if (mediaPlayer == null)
                                return;
                            tvCurrent.setText(durationToString(mediaPlayer.getCurrentPosition()));
                            seekProgress.setProgress(mediaPlayer.getCurrentPosition());
                        });
                    } catch (Exception e) {
                        // Calls on a player that has been released or reset fail here, and the
                        // tick is only logged instead of ending the timer.
                        LogUtil.e(TAG, "mediaPlayer异常信息：" + e.getMessage());
                    }
                }
            }, 50, 1000);
        });
        update_progress_thread.start();
    }

    /**
     * Turns milliseconds into zero-padded mm:ss by truncating, e.g. 125400 becomes 125 s, which is
     * "02:05"; 100 minutes or more prints three minute digits, as in "100:00".
     */
    public String durationToString(int duration) {
        int time = duration / 1000;
        // 总分钟
        int minute = time / 60;
        // 秒
        int second = time % 60;
        StringBuilder stringBuilder = new StringBuilder();
        if (minute < 10)
            stringBuilder.append(0);
        stringBuilder.append(minute);
        stringBuilder.append(':');
        if (second < 10)
            stringBuilder.append(0);
        stringBuilder.append(second);
        return stringBuilder.toString();
    }

    private void getData() {
        String time = System.currentTimeMillis() + "";
        Map<String, String> map = new HashMap<>();
        map.put("sdk_token", sdkToken);
        map.put("time", time);
        map.put("perPage", "128");
        map.put("page", "1");
        map.put("type", type);
        // The request is signed by sorting the parameters by key, joining them as key=value pairs
        // with '&', appending a fixed salt and taking a 32-character MD5; the call below must send
        // exactly these values.
        Map<String, String> treeMap = Util.sortByKeyAsc(map);
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        String signText = stringBuilder.toString();
        // Drops the trailing '&'; the map always has five entries, so the string is never empty
        // here.
        signText = signText.substring(0, signText.length() - 1);
        signText += "YOUR_SIGN_SALT";
        String sign = Util.md5Decode32(signText);
        // Only page 1 with 128 items is requested, so tracks beyond the first 128 are never shown.
        Api.mApi.getMusicList(sdkToken, sign, time, type, "1", "128").enqueue(new CallBack<List<MusicDto>>() {
            @Override
            public void success(List<MusicDto> results) {
                // Only type "1" picks the story title; any other value, including an empty one,
                // shows the radio title.
                if (type.equals("1"))
                    tvTitle3.setText("MiKi姐姐讲故事");
                else
                    tvTitle3.setText("森宝电台");


                initAnimator();


                musicDtos.clear();
                musicDtos.addAll(results);
                // The first row is pre-selected and its cover shown, but nothing plays until the
                // user taps play or a row.
                if (!musicDtos.isEmpty()) {
                    musicDtos.get(0).setSeleted(true);
                    GlideUtil.loadPicture(musicDtos.get(0).getImg(), ivCover);
                }

                musicAdapter = new MusicAdapter(musicDtos);
                rvMusic.setLayoutManager(new LinearLayoutManager(MusicActivity.this));
                rvMusic.setAdapter(musicAdapter);

                // Tapping a row jumps straight to that index and restarts playback.
                musicAdapter.setOnItemClickListener((view, position) -> {
                    current_number = position;
                    Play();
                });
            }


            @Override
            public void fail(String code, String msg) {
                LogUtil.e(TAG, msg.toString());
            }
        });
    }

    @OnClick({R.id.iv_back2, R.id.iv_musicMode, R.id.iv_musicPre, R.id.iv_musicControl, R.id.iv_musicNext, R.id.iv_musicSound})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back2:
                finish();
                break;
            // Flips between the two modes and swaps the icon; the choice takes effect at the next
            // track completion.
            case R.id.iv_musicMode:
                // 先判断当前模式然后修改图标
                if (current_mode == MODE_LOOP) {
                    current_mode = MODE_ORDER;
                    GlideUtil.loadPicture(R.mipmap.music_order, ivMusicMode);
                } else if (current_mode == MODE_ORDER) {
                    current_mode = MODE_LOOP;
                    GlideUtil.loadPicture(R.mipmap.music_dan, ivMusicMode);
                }
                break;
            case R.id.iv_musicPre:
                // 如果已经是第一首了就提示第一首了
                if (current_number == 0) {
                    showToast("已经是第一首歌曲了");
                } else {
                    current_number -= 1;
                    Play();
                }
                break;
            case R.id.iv_musicControl: {
                // Pauses when playing and resumes when paused, keeping the rotation in step; when
                // stopped it calls Play, so the first tap starts the selected track.
                if (current_state == STATUS_PLAYING) {
                    mediaPlayer.pause();
                    GlideUtil.loadPicture(R.mipmap.bofang, ivMusicControl);
                    current_state = STATUS_PAUSED;
                    mAnimator.pause();
                } else if (current_state == STATUS_PAUSED) {
                    mediaPlayer.start();
                    GlideUtil.loadPicture(R.mipmap.zanting, ivMusicControl);
                    current_state = STATUS_PLAYING;
                    mAnimator.resume();
                } else Play();
            }
            break;

            case R.id.iv_musicNext: {
                // Wraps to 0 past the last track; with an empty list, size - 1 is -1, so the index
                // becomes 0 and Play returns at once.
                if (current_number >= musicDtos.size() - 1) {
                    current_number = 0;
                } else {
                    current_number += 1;
                }
                Play();
            }
            break;
            case R.id.iv_musicSound: {
                // The panel is refreshed from the system volume each time it opens, so changes
                // made elsewhere are shown.
                if (rlSound.getVisibility() == View.VISIBLE) {
                    rlSound.setVisibility(View.GONE);
                } else {
                    rlSound.setVisibility(View.VISIBLE);
                    verticalSeekBar.setMaxProgress(AudioUtil.getInstance(this).getMediaMaxVolume());
                    verticalSeekBar.setProgress(AudioUtil.getInstance(this).getMediaVolume());
                    verticalSeekBar.setOrientation(VerticalSeekBar.ORIENTATION_BOTTOM_TO_TOP);
                    verticalSeekBar.setOnSlideChangeListener(this);
                }
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so no tick runs against a released player, and nulling the
        // player makes every callback's null check bail out.
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart(VerticalSeekBar v, int progress) {
        //开始滑动
    }

    @Override
    public void onProgress(VerticalSeekBar v, int progress) {
        // Volume follows the slider while it moves; onStop applies the final value and closes the
        // panel.
        AudioUtil.getInstance(this).setMediaVolume(progress);
    }

    @Override
    public void onStop(VerticalSeekBar v, int progress) {
        AudioUtil.getInstance(this).setMediaVolume(progress);
        rlSound.setVisibility(View.GONE);
    }
}
