/*
 * Extends the JZVideo standard player with a custom start button (ll_start/iv_start) and a touch
 * layer (rl_touch_help), and forwards auto-completion to an optional listener. Both click handlers
 * read the inherited state field and call the base player's pause, resume or start methods. They
 * then call resetPlayView, so the icon matches the state those calls left behind. The two controls
 * swap visibility: while playback runs, the touch layer is shown and the start button is hidden,
 * and pausing reverses this. In fullscreen, startVideo relaunches playback in a fullscreen
 * instance of this same class.
 */
package com.example.tedu.jiaoziVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.tedu.R;

import cn.jzvd.JzvdStd;

public class MyVideoPlayer extends JzvdStd {
    private LinearLayout ll_start;
    private ImageView iv_start;
    /**
     * Optional and null by default; onAutoCompletion checks for null before calling it.
     */
    AutoCompletionListener autoCompletionListener;
    public RelativeLayout rl_touch_help;
    private Context context;
    @Override
    public void onAutoCompletion() {
        if (autoCompletionListener != null) {
            autoCompletionListener.AutoCompletion();
        }
    }

    public interface AutoCompletionListener {
        void AutoCompletion();
    }

    public void setAutoCompletionListener(AutoCompletionListener autoCompletionListener) {
        this.autoCompletionListener = autoCompletionListener;
    }

    public MyVideoPlayer(Context context) {
        super(context);
        this.context=context;
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    @Override
    public void init(final Context context) {
        super.init(context);
        // These lookups must come after super.init so the layout holding these ids has been
        // inflated; resetPlayView then sets the first icon.
        rl_touch_help = findViewById(R.id.rl_touch_help);
        ll_start = findViewById(R.id.ll_start);
        iv_start = findViewById(R.id.iv_start);
        resetPlayView();
        //竖屏时整个界面都是触摸区域
        rl_touch_help.setOnClickListener(view -> {
            // Tapping the touch layer while playing pauses playback, hides the layer and shows the
            // start button, so the next action must go through iv_start.
            if (state == STATE_PLAYING) {
                goOnPlayOnPause();
                ll_start.setVisibility(View.VISIBLE);
                rl_touch_help.setVisibility(View.GONE);
            } else {
                // Here isPlay can only be true for preparing or idle, because the playing case was
                // handled above.
                if (isPlay()) {
                    //点击控件，播放视频变暂停
                    goOnPlayOnPause();
                } else {
                    if (state == STATE_PAUSE) {
                        goOnPlayOnResume();
                    } else {
                        startVideo();
                    }
                }
            }
            //resetPlayView要放在if-else语句的后面接收来自底层状态的更新
            resetPlayView();

        });

        // A paused state resumes and any other non-playing state starts anew; both hide the start
        // button and restore the touch layer.
        iv_start.setOnClickListener(view -> {
            if (isPlay()) {
                goOnPlayOnPause();
            } else {
                ll_start.setVisibility(View.GONE);
                rl_touch_help.setVisibility(View.VISIBLE);
                if (state == STATE_PAUSE) {
                    goOnPlayOnResume();
                } else {
                    startVideo();
                }
            }
            resetPlayView();
        });
    }


    @Override
    public void startVideo() {
        super.startVideo();
        if (screen == SCREEN_FULLSCREEN) {
            Log.e("SCREEN_FULLSCREEN", "SCREEN_FULLSCREEN");
            // Launches a fullscreen player of this class with the current data source.
            // onStatePreparing then moves this instance back to the preparing state.
            startFullscreenDirectly(context, MyVideoPlayer.class, jzDataSource);
            //setState会更新底层的状态，解决mediaplayer播放状态的错乱
            onStatePreparing();
            //对横屏的布局直接进行设置
            ll_start.setVisibility(View.VISIBLE);
        } else {
            Log.e("NOT SCREEN_FULLSCREEN", "NOT SCREEN_FULLSCREEN");
            // Outside fullscreen, the start button is hidden while the video starts and the touch
            // layer takes taps.
            ll_start.setVisibility(View.GONE);
        }
        //resetPlayView放在if-else的后面,接收更新后的播放图标
        resetPlayView();

    }

    //点击返回键或者导航栏返回时
    public void pause() {
        // Forces the paused layout and sets the stop icon directly instead of through
        // resetPlayView.
        goOnPlayOnPause();
        ll_start.setVisibility(View.VISIBLE);
        rl_touch_help.setVisibility(View.GONE);
        iv_start.setBackgroundResource(R.mipmap.stop);
    }

    private void resetPlayView() {
        if (isPlay()) {
            iv_start.setBackgroundResource(R.mipmap.video_play_parse);
        } else {
            iv_start.setBackgroundResource(R.mipmap.stop);
        }
    }

    private boolean isPlay() {
        // Idle counts as playing here. So in the idle state the icon shows the play/pause glyph,
        // and a click on iv_start takes the pause branch.
        return state == STATE_PREPARING || state == STATE_PLAYING || state == STATE_IDLE;
    }


}
