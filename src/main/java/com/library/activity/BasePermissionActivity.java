/*
 * Runs a runtime permission request through EasyPermissions and reports success once to the
 * subclass through permissionsGranted. requiresPermission(perms, reason) stores the permissions
 * and the rationale, resets the once-only counter, and either asks the system or, if everything is
 * already held, goes straight to the grant path. On that path, a location permission in the set
 * also triggers a check of the fine-location app-op. System results are forwarded to
 * EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied and can re-run the
 * annotated private method once all permissions are granted. A permanent denial or an ignored
 * location op opens the app settings dialog.
 */
package com.library.activity;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import androidx.annotation.NonNull;

import com.library.R;
import com.library.utils.CheckUtil;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class BasePermissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    protected String mReason = "";
    /**
     * Request code shared by the request call, the annotation and the check in
     * onPermissionsGranted.
     */
    private static final int RC_PERMISSION = 32769;
    private String[] mPerms;
    /**
     * 标记位, 防止 permissionsGranted 被多次回调
     */
    private int mExcuteCount;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the raw result lets EasyPermissions dispatch to the callbacks below and to
        // the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected void requiresPermission(String[] perms, String reason) {
        mReason = reason;
        mPerms = perms;
        mExcuteCount = 0;
        requiresPermission();
    }

    @AfterPermissionGranted(RC_PERMISSION)
    private void requiresPermission() {
        if (EasyPermissions.hasPermissions(this, mPerms)) {
            boolean hasLocation = false;
            for (String perm : mPerms) {
                if (CheckUtil.checkEqual(perm, (Manifest.permission.ACCESS_COARSE_LOCATION)) || CheckUtil.checkEqual(perm, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    hasLocation = true;
                    break;
                }
            }
            // The fine-location op is checked for either location permission; MODE_IGNORED means
            // the operation would be refused despite the runtime grant, so the user gets the
            // settings dialog instead of permissionsGranted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (hasLocation) {
                    AppOpsManager appOpsManager = (AppOpsManager) getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
                    int checkOp = appOpsManager.checkOp(AppOpsManager.OPSTR_FINE_LOCATION, Process.myUid(), getPackageName());
                    if (checkOp == AppOpsManager.MODE_IGNORED) {
                        refuseOperate();
                        return;
                    }
                }
            }
            if (mExcuteCount == 0) {
                mExcuteCount++;
                permissionsGranted(mPerms);
            }

        } else {
            EasyPermissions.requestPermissions(this, mReason, RC_PERMISSION, mPerms);
        }
    }

    protected abstract void permissionsGranted(String[] perms);

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Acts only when the granted list is as long as the requested array; a partial grant calls
        // nothing here.
        if (requestCode == RC_PERMISSION && perms.size() == mPerms.length) {
            String[] arr = new String[perms.size()];
            for (int i = 0, s = perms.size(); i < s; i++) {
                arr[i] = perms.get(i);
            }
            if (mExcuteCount == 0) {
                mExcuteCount++;
                permissionsGranted(arr);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        //用户主动点了拒绝，并且不在提示
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Only permanent denials open settings; an ordinary denial just ends the request with
            // no callback to the subclass.
            refuseOperate();
        }
    }

    /**
     * Protected so subclasses can replace the settings dialog; mReason becomes its rationale text.
     */
    protected void refuseOperate() {
        new AppSettingsDialog.Builder(this)
                .setTitle(R.string.no_permission)
                .setRationale(mReason)
                .setPositiveButton(R.string.confirm)
                .setNegativeButton(R.string.cancel)
                .build().show();
    }

}
