/*
 * Settings screen with three actions: checking for an app update, going back, and toggling
 * eye-protection mode. The eye setting is stored in Hawk as the string 0 or 1 and read again on
 * each init to pick the switch image. The update check compares the installed version code with
 * the server's. It shows VersionDialog, created in init, only when the server's code is higher.
 */
package com.example.tedu.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tedu.Api.Api;
import com.example.tedu.Dialog.VersionDialog;
import com.example.tedu.Dto.VersionDto;
import com.example.tedu.R;
import com.example.tedu.Util.Util;
import com.library.activity.BaseActivity;
import com.library.http.CallBack;
import com.library.utils.glide.GlideUtil;
import com.orhanobut.hawk.Hawk;

public class SettingActivity extends BaseActivity {


    @BindView(R.id.ll_update)
    LinearLayout llUpdate;
    @BindView(R.id.iv_back3)
    ImageView ivBack3;
    @BindView(R.id.iv_eye)
    ImageView ivEye;

    private VersionDialog versionDialog;


    @Override
    protected int getViewId() {
        ///设置一直全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_setting;
    }

    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Created once up front, so the update callback only has to fill it and show it.
        versionDialog = new VersionDialog(this);//升级弹框初始化

        //保护视力
        String eye = Hawk.get("eye", "0");
        if (!eye.equals("0")) {
            GlideUtil.loadPicture(R.mipmap.open, ivEye);
        }


    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }


    @OnClick({R.id.ll_update, R.id.iv_back3, R.id.iv_eye})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_update:
                getDataVersion();
                break;
            case R.id.iv_back3:
                finish();
                break;
            case R.id.iv_eye:
                //保存是否是护眼模式
                String eye = Hawk.get("eye", "0");
                if (eye.equals("0")) {
                    Hawk.put("eye", "1");
                    openEye();
                    GlideUtil.loadPicture(R.mipmap.open, ivEye);
                } else {
                    Hawk.put("eye", "0");
                    closeEye();
                    GlideUtil.loadPicture(R.mipmap.close2, ivEye);
                }
                break;
        }
    }


    //判断软件是否更新
    private void getDataVersion() {

        Api.mApi.checkVersion("2").enqueue(new CallBack<VersionDto>() {
            @Override
            public void fail(String s, String s1) {

            }

            @Override
            public void success(VersionDto versionDto) {
                // A null body ends quietly, and a failed request does nothing either.
                if (versionDto == null) return;
                int ver1 = Util.getVersionCode(SettingActivity.this);//本机的版本号
                // The server sends the version as a string. Example: installed code 5 and server 6
                // shows the dialog; 6 against 6 shows the up-to-date toast.
                int ver2 = Integer.parseInt(versionDto.getIn_version());//服务器返回的版本号
                if (ver1 < ver2) {
                    //升级操作
                    versionDialog.setData(versionDto);
                    versionDialog.show();
                } else {
                    showToast("已经是最新版本！");
                }
            }
        });

    }


}
