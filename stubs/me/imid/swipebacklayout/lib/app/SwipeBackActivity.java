/* Stand-in for SwipeBackLayout's SwipeBackActivity (not served here): a FragmentActivity that feeds touches to its SwipeBackLayout. */
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends FragmentActivity {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Never attached to the window, unlike the library, whose helper attaches it in
        // onPostCreate.
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    /** 先交给边缘滑动检测，事件照常分发给界面 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
