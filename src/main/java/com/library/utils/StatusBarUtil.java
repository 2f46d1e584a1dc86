/*
 * Switches an activity's status bar to dark icons on API 23 and above, and remembers in a
 * process-wide flag that it did so.
 */
package com.library.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {
    private static boolean sDarkMode;

    /**
     * 状态栏深色图标（6.0 以上）
     */
    public static void statusBarDarkMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // The flag is set only when the icon flag was applied, and nothing here clears it, so
            // once true it stays true.
            sDarkMode = true;
        }
    }

    /**
     * 是否已设置深色状态栏
     */
    public static boolean isSetBarDarkMode() {
        return sDarkMode;
    }
}
