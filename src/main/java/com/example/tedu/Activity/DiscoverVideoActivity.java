/*
 * First step of the device check: shows the preview of camera id 1 in a TextureView and asks
 * whether the picture is visible. It then starts DiscoverSpeakerActivity with that answer and the
 * Mp3Url it received. The camera opens only once Constans.PERMISSIONS are granted. Otherwise the
 * permissions are requested, and on a grant the activity relaunches itself so init runs again with
 * access. The preview starts when the texture becomes available, and the camera is released when
 * the texture is destroyed.
 */
package com.example.tedu.Activity;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.tedu.Constant.Constans;
import com.example.tedu.R;
import com.example.tedu.Util.Util;
import com.library.activity.BaseActivity;
import com.library.utils.LogUtil;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class DiscoverVideoActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    ImageView ivBack2;
    TextureView surface;
    ImageView ivSee;
    ImageView ivSeeun;
    /**
     * Opened in init, attached to the texture once it exists, then released and set to null when
     * the texture is destroyed.
     */
    public Camera mCamera;
    private String Mp3Url;
    private String TAG = "DiscoverVideoActivity";

    @Override
    protected void onGetBundle(Bundle bundle) {
        Mp3Url = bundle.getString("Mp3Url");
    }

    @Override
    protected int getViewId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // TextureView draws only in a hardware-accelerated window, so this flag is required for
        // the preview to appear.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        if (Util.isPad(this)) {
            return R.layout.activity_discover;
        }
        return R.layout.activity_discover_phone;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finishSimple();
            return;
        }
        // Writes true under the Hawk key refresh each time setup runs past the brought-to-front
        // check.
        Hawk.put("refresh", true);
        ivBack2 = findViewById(R.id.iv_back2);
        surface = findViewById(R.id.surface);
        ivSee = findViewById(R.id.iv_see);
        ivSeeun = findViewById(R.id.iv_seeun);
        ivBack2.setOnClickListener(this);
        ivSee.setOnClickListener(this);
        ivSeeun.setOnClickListener(this);
        if (EasyPermissions.hasPermissions(this, Constans.PERMISSIONS)) {
            // The null check stops a second open while this instance still holds the camera.
            if (mCamera == null) {
                mCamera = Camera.open(1); // attempt to get a Camera instance
            }
            surface.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    try {
                        // A failure to attach or start the preview is only printed, and the view
                        // stays blank.
                        mCamera.setPreviewTexture(surface);
                        mCamera.startPreview();
                        LogUtil.e(TAG, "startPreview");
                    } catch (Exception ioe) {
                        ioe.printStackTrace();
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    if (mCamera != null) {
                        mCamera.stopPreview();
                        mCamera.release();
                        mCamera = null;
                    }
                    // Returning true lets the TextureView release the SurfaceTexture itself once
                    // the camera has stopped using it.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "程序运行需要存储权限和相机权限", Constans.RC_PERMISSIONS, Constans.PERMISSIONS);
        }
    }


    @Override
    public void onClick(View v) {
        // Mp3Url is passed on unchanged and may be null, since it is read without a default.
        Bundle bundle = new Bundle();
        bundle.putString("Mp3Url", Mp3Url);
        switch (v.getId()) {
            case R.id.iv_see:
                bundle.putBoolean("Video", true);
                startNoSlideActivity(bundle, DiscoverSpeakerActivity.class);
                break;
            case R.id.iv_seeun:
                bundle.putBoolean("Video", false);
                startNoSlideActivity(bundle, DiscoverSpeakerActivity.class);
                break;
            default:
                break;
        }
        // Runs after every click, so iv_back2, which falls to default, just closes the screen, and
        // either answer also closes this step.
        finishNoSlide();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Relaunches this activity so init runs again with the permissions, then closes the
        // instance that ran without them.
        startActivity(new Intent(this, DiscoverVideoActivity.class));
        finishSimple();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanently denied permission opens the settings dialog. An ordinary denial
        // leaves the screen without a preview, and the request is not made again here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale("应用程序运行缺少必要的权限，请前往设置页面打开")
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消")
                    .setRequestCode(Constans.RC_SETTINGS_SCREEN)
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
