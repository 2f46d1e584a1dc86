/*
 * Wraps one scrolling child and turns a vertical drag past its edge into a refresh request.
 * onInterceptTouchEvent takes over the gesture once the finger passes the touch slop toward an
 * edge the child cannot scroll past. onTouchEvent then shifts the child by half the finger travel.
 * On release it animates the child back and calls the listener if the shift reached the trigger
 * distance. No drag starts while refreshing, while disabled, or without a listener, and the
 * spinner shown during a refresh stays until setRefreshing(false).
 */
package com.library.widget.refreshlayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

/**
 * 下拉刷新、上拉加载（类似 SwipeRefreshLayout，只放一个子布局）
 * 子布局不能再向上滚时下拉 -> onPullDownToRefresh；不能再向下滚时上拉 -> onPullUpToRefresh
 */
public class RefreshLayout extends FrameLayout {
    // 手指移动距离换算成内容位移的比例
    private static final float DRAG_RATE = 0.5f;
    // 触发刷新的位移（dp）
    private static final int TRIGGER_DP = 60;

    private final int mTouchSlop;
    /**
     * 60dp in pixels; at density 2 that is 120px of content shift, or 240px of finger travel past
     * the slop.
     */
    private final int mTriggerDistance;
    /**
     * Added to the layout only on the first refresh; getTarget skips it so it is never taken for
     * the content.
     */
    private final ProgressBar mProgress;
    private OnRefreshListener mListener;
    private RefreshLayoutDirection mDirection = RefreshLayoutDirection.TOP;
    private boolean mRefreshing;

    private float mInitialDownY;
    private float mInitialMotionY;
    // 0 未拖动，1 下拉，-1 上拉
    private int mDragging;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (TRIGGER_DP * getResources().getDisplayMetrics().density);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
    }

    public interface OnRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setDirection(RefreshLayoutDirection direction) {
        mDirection = direction;
    }

    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds != null && colorResIds.length > 0) {
            // Only the first color is used, as the spinner tint.
            int color = ContextCompat.getColor(getContext(), colorResIds[0]);
            mProgress.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * 代码设置刷新状态（不回调监听）
     */
    public void setRefreshing(boolean refreshing) {
        // A refresh set from code always shows the spinner at the top.
        setRefreshing(refreshing, true);
    }

    private void setRefreshing(boolean refreshing, boolean top) {
        mRefreshing = refreshing;
        if (refreshing) {
            // The spinner sits at the pulled edge, inset by a quarter of the trigger distance
            // (15dp).
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL | (top ? Gravity.TOP : Gravity.BOTTOM));
            lp.topMargin = lp.bottomMargin = mTriggerDistance / 4;
            // Later calls reuse the added spinner, move it to the needed edge and bring it to the
            // front so it draws over the content.
            if (mProgress.getParent() == null) {
                addView(mProgress, lp);
            } else {
                mProgress.setLayoutParams(lp);
                mProgress.bringToFront();
            }
            mProgress.setVisibility(VISIBLE);
        } else {
            mProgress.setVisibility(GONE);
        }
    }

    // 内容子布局（不含进度圈）
    private View getTarget() {
        // The first child that is not the spinner is the content; any further children are
        // ignored.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mProgress) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown(View target) {
        // Pull-down needs a direction other than BOTTOM and a child already at its top.
        return mDirection != RefreshLayoutDirection.BOTTOM && !target.canScrollVertically(-1);
    }

    private boolean canPullUp(View target) {
        return mDirection != RefreshLayoutDirection.TOP && !target.canScrollVertically(1);
    }

    private boolean isReady() {
        // Shared gate for both touch methods: while refreshing, disabled, or without a listener or
        // child, touches pass through untouched.
        return isEnabled() && !mRefreshing && mListener != null && getTarget() != null;
    }

    // 超过滑动阈值时判断能否开始拖动
    private void startDragging(float y) {
        View target = getTarget();
        float dy = y - mInitialDownY;
        // The origin moves by the slop so the content does not jump when dragging begins: with
        // slop 16 and DOWN at 100, a move to 120 starts a pull-down from 116, so the shift is
        // (120-116)*0.5 = 2.
        if (dy > mTouchSlop && canPullDown(target)) {
            mDragging = 1;
            mInitialMotionY = mInitialDownY + mTouchSlop;
        } else if (dy < -mTouchSlop && canPullUp(target)) {
            mDragging = -1;
            mInitialMotionY = mInitialDownY - mTouchSlop;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isReady()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mDragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0) {
                    startDragging(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = 0;
                break;
        }
        // Returning true takes the rest of the gesture away from the child once a drag has
        // started.
        return mDragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isReady()) {
            return false;
        }
        View target = getTarget();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 子布局不处理时由这里接手
                mInitialDownY = ev.getY();
                mDragging = 0;
                // Claiming DOWN keeps the later moves coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0) {
                    startDragging(ev.getY());
                }
                if (mDragging != 0) {
                    target.setTranslationY(offset(ev.getY()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging != 0) {
                    boolean down = mDragging > 0;
                    float offset = offset(ev.getY());
                    mDragging = 0;
                    // The content always springs back; only a release at or past the trigger
                    // distance starts a refresh.
                    target.animate().translationY(0).setDuration(200).start();
                    // The check uses the capped shift: at density 2 the trigger is 120px, and a
                    // release 300px past the origin gives 150 and fires.
                    if (Math.abs(offset) >= mTriggerDistance) {
                        setRefreshing(true, down);
                        if (down) {
                            mListener.onPullDownToRefresh();
                        } else {
                            mListener.onPullUpToRefresh();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging != 0) {
                    mDragging = 0;
                    // A cancel springs back without refreshing.
                    target.animate().translationY(0).setDuration(200).start();
                }
                return true;
        }
        return true;
    }

    // 内容位移：只在拖动方向上，最多两倍触发距离
    private float offset(float y) {
        float offset = (y - mInitialMotionY) * DRAG_RATE;
        if (mDragging > 0) {
            return Math.max(0, Math.min(offset, mTriggerDistance * 2));
        }
        // Moving back past the origin gives 0 rather than a shift in the other direction.
        return Math.min(0, Math.max(offset, -mTriggerDistance * 2));
    }
}
