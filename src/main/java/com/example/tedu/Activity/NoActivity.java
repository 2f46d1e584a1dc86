/*
 * Shows which device checks failed and offers to retry or leave. onGetBundle reads three flags
 * from the launching bundle, and init then builds the message from them. Missing keys read as
 * false and so count as failed.
 */
package com.example.tedu.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tedu.R;
import com.library.activity.BaseActivity;

public class NoActivity extends BaseActivity implements View.OnClickListener{
    ImageView ivBack2;
    ImageView ivAgain;
    ImageView ivTuichu;

    TextView tvTips;
    private boolean Video;
    private boolean Speaker;
    private boolean Microphone;
    private String tips="";

    @Override
    public void onClick(View v) {
        // Back and exit only close the screen. Again opens DiscoverVideoActivity first and then
        // closes this one, so the retry takes its place.
        switch (v.getId()){
            case R.id.iv_back2:
                finishNoSlide();
                break;
            case R.id.iv_again:
                startNoSlideActivity(null,DiscoverVideoActivity.class);
                finishNoSlide();
                break;
            case R.id.iv_tuichu:
                finishNoSlide();
                break;
        }
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        Video = bundle.getBoolean("Video");
        Speaker = bundle.getBoolean("Speaker");
        Microphone = bundle.getBoolean("Microphone");
    }

    @Override
    protected int getViewId() {
        ///设置一直全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_no;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ivBack2 = findViewById(R.id.iv_back2);
        tvTips = findViewById(R.id.tv_tips);
        ivAgain = findViewById(R.id.iv_again);
        ivTuichu = findViewById(R.id.iv_tuichu);

        ivBack2.setOnClickListener(this);
        ivAgain.setOnClickListener(this);
        ivTuichu.setOnClickListener(this);

        //当设备未检测通过
        if (Video==false){
            tips=tips+"相机,";
        }
        if (Speaker==false){
            tips=tips+"扬声器,";
        }
        if (Microphone==false){
            tips=tips+"麦克风,";
        }
        tvTips.setText(tips.substring(0,tips.length()-1)+"有问题");
    }
}
