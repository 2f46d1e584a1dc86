/* Stand-in for SwipeBackLayout (not served here): a drag from the left edge past 1/3 of the window width finishes the activity. */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * A plain object, not a view; the library's SwipeBackLayout is a FrameLayout that slides the
 * content with the finger, while here nothing moves before finish.
 */
public class SwipeBackLayout {

    public static final int EDGE_LEFT = 1;

    private static final int EDGE_SIZE_DP = 20;

    private final Activity mActivity;
    private int mEdgeFlags = EDGE_LEFT;
    private int mScrimColor;
    private boolean mEnable = true;

    // 当前手势
    private boolean mTracking;
    private float mDownX;
    private float mDownY;

    public SwipeBackLayout(Activity activity) {
        mActivity = activity;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
    }

    public void setScrimColor(int color) {
        // Stored but never drawn; the library paints this scrim behind the sliding content.
        mScrimColor = color;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
        if (!enable) {
            mTracking = false;
        }
    }

    /** 由 SwipeBackActivity.dispatchTouchEvent 调用，不消费事件 */
    public void onTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float edgeSize = EDGE_SIZE_DP * mActivity.getResources().getDisplayMetrics().density;
                mTracking = mEnable && (mEdgeFlags & EDGE_LEFT) != 0 && ev.getX() <= edgeSize;
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mTracking && mEnable) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    // 水平拖动超过窗口宽度的 1/3 则返回
                    if (dx > windowWidth() / 3f && dx > Math.abs(dy)) {
                        mActivity.finish();
                    }
                }
                mTracking = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                break;
            default:
                break;
        }
    }

    private int windowWidth() {
        View decor = mActivity.getWindow() == null ? null : mActivity.getWindow().getDecorView();
        if (decor != null && decor.getWidth() > 0) {
            return decor.getWidth();
        }
        return mActivity.getResources().getDisplayMetrics().widthPixels;
    }
}
