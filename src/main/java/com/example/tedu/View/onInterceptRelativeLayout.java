/*
 * A RelativeLayout that takes every touch gesture away from its children, so only the layout
 * itself handles touches.
 */
package com.example.tedu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class onInterceptRelativeLayout extends RelativeLayout {
    public onInterceptRelativeLayout(Context context) {
        super(context);
    }

    public onInterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public onInterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public onInterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event, ACTION_DOWN included, sends the whole gesture to this
        // view's own onTouchEvent, so click listeners set on child views never fire.
        return true;//把父视图上的事件获取
    }
}
