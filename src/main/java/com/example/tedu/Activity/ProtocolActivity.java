package com.example.tedu.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tedu.R;
import com.library.activity.BaseActivity;

/**
 * 用户协议和隐私政策：同意进入首页，不同意退出应用
 */
public class ProtocolActivity extends BaseActivity {

    @BindView(R.id.tv_no)
    TextView tvNo;
    @BindView(R.id.tv_on)
    TextView tvOn;
    @BindView(R.id.tv_content)
    TextView tvContent;

    /**
     * Only forwarded to the next page. This page does not read it.
     */
    private boolean version = false;//app 升级请求标识，传给首页

    @Override
    protected void onGetBundle(Bundle bundle) {
        // Stays false when the extra is absent.
        version = bundle.getBoolean("version", false);
    }

    /**
     * The full-screen flag is set as a side step of returning the layout id.
     */
    @Override
    protected int getViewId() {
        ///设置一直全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_protocol;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    /**
     * Agreeing forwards the version flag to WebActivity. Refusing closes every activity.
     */
    @OnClick({R.id.tv_no, R.id.tv_on})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_on:
                //同意，进入首页
                Bundle bundle = new Bundle();
                bundle.putBoolean("version", version);
                startNoSlideActivity(bundle, WebActivity.class);
                // Finished so that Back from the home page does not return to the agreement.
                finishSimple();
                break;
            case R.id.tv_no:
                //不同意，退出应用
                BaseActivity.finishAll();
                break;
        }
    }
}
