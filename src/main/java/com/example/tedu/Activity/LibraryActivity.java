/*
 * Menu screen that passes the sdkToken from its launch bundle to BookActivity, or to MusicActivity
 * with type "1" or "2". Its views and click handler are wired through the ButterKnife annotations
 * and the matching binding class.
 */
package com.example.tedu.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tedu.R;
import com.example.tedu.Util.Util;
import com.library.activity.BaseActivity;

public class LibraryActivity extends BaseActivity {

    @BindView(R.id.iv_back2)
    ImageView ivBack2;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.ll01)
    LinearLayout ll01;
    @BindView(R.id.ll02)
    LinearLayout ll02;
    @BindView(R.id.ll03)
    LinearLayout ll03;
    private String sdkToken = "";

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        // Defaults to an empty string, so every target gets a non-null token.
        sdkToken = bundle.getString("sdkToken", "");
    }

    @Override
    protected int getViewId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Util.isPad(this)) {
            return R.layout.activity_library;
        }
        return R.layout.activity_library_phone;
    }

    @OnClick({R.id.iv_back2, R.id.ll01, R.id.ll02, R.id.ll03})
    public void onViewClicked(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("sdkToken", sdkToken);
        // Every target receives the token; the two music entries differ only in the type string.
        switch (v.getId()) {
            case R.id.iv_back2:
                finish();
                break;
            case R.id.ll01:
                this.startActivity(bundle, BookActivity.class);
                break;
            case R.id.ll02:
                bundle.putString("type", "1");
                this.startActivity(bundle, MusicActivity.class);
                break;
            case R.id.ll03:
                bundle.putString("type", "2");
                this.startActivity(bundle, MusicActivity.class);
                break;
        }
    }

}
