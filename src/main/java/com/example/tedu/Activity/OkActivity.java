/*
 * Confirmation screen for a passed device check; either of its two buttons records the check as
 * done in Hawk under shebei and closes the screen.
 */
package com.example.tedu.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.tedu.R;
import com.library.activity.BaseActivity;
import com.orhanobut.hawk.Hawk;

public class OkActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack2;
    private ImageView ivKnow;

    @Override
    protected int getViewId() {
        //加载布局
        ///设置一直全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_ok;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ivBack2 = findViewById(R.id.iv_back2);
        ivKnow = findViewById(R.id.iv_know);
        ivBack2.setOnClickListener(this);
        ivKnow.setOnClickListener(this);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        //返回关闭，设备设备已检测标志
        Hawk.put("shebei",true);
        finishNoSlide();
    }
}
