/*
 * Draws a vertical seek bar in code and turns touches into an integer progress from 0 to
 * maxProgress. The track ends are inset by the thumb radius so the thumb stays inside the view.
 * onDraw maps progress to a y position and progressAt maps a touch y back to progress, both using
 * the same trackTop and trackBottom. Orientation decides which end counts as zero. Touches update
 * progress, redraw, and report onStart, onProgress and onStop to an optional listener.
 */
package com.example.tedu.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直滑动条（音量），代码绘制：轨道、进度、滑块
 */
public class VerticalSeekBar extends View {

    public static final int ORIENTATION_BOTTOM_TO_TOP = 0;//0: 从下往上增大
    public static final int ORIENTATION_TOP_TO_BOTTOM = 1;//1: 从上往下增大

    private int maxProgress = 100;
    private int progress = 0;
    /**
     * Any value other than ORIENTATION_TOP_TO_BOTTOM is handled as bottom-to-top by onDraw and
     * progressAt.
     */
    private int orientation = ORIENTATION_BOTTOM_TO_TOP;
    private SlideChangeListener onSlideChangeListener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float density;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        progressPaint.setColor(Color.parseColor("#FF9800"));
        thumbPaint.setColor(Color.parseColor("#FF9800"));
    }

    public interface SlideChangeListener {
        //开始滑动
        void onStart(VerticalSeekBar v, int progress);

        //滑动中
        void onProgress(VerticalSeekBar v, int progress);

        //结束滑动
        void onStop(VerticalSeekBar v, int progress);
    }

    public void setOnSlideChangeListener(SlideChangeListener l) {
        this.onSlideChangeListener = l;
    }

    public void setMaxProgress(int maxProgress) {
        // A negative max becomes 0, and progress is pulled down so it never exceeds the new max;
        // with max 0 the bar always draws empty.
        this.maxProgress = Math.max(0, maxProgress);
        if (progress > this.maxProgress) {
            progress = this.maxProgress;
        }
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps to 0..maxProgress, so 150 with max 100 stores 100; no listener is called for
        // changes made in code.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    private float thumbRadius() {
        // The radius is 10dp but at most half the width, so a 16px-wide view gets an 8px thumb.
        return Math.min(getWidth() / 2f, 10 * density);
    }

    //轨道的上下端
    private float trackTop() {
        return getPaddingTop() + thumbRadius();
    }

    private float trackBottom() {
        return getHeight() - getPaddingBottom() - thumbRadius();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize((int) (30 * density), widthMeasureSpec);
        int h = resolveSize((int) (150 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = trackTop();
        float bottom = trackBottom();
        // If padding and the two thumb radii leave no track length, nothing is drawn.
        if (bottom <= top) return;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // The track is 4dp wide (twice half) and its corner radius is half that.
        float half = 2 * density;
        //轨道
        rect.set(cx - half, top, cx + half, bottom);
        canvas.drawRoundRect(rect, half, half, trackPaint);
        //进度
        float rate = maxProgress == 0 ? 0 : (float) progress / maxProgress;
        float y;
        if (orientation == ORIENTATION_TOP_TO_BOTTOM) {
            y = top + (bottom - top) * rate;
            rect.set(cx - half, top, cx + half, y);
        } else {
            y = bottom - (bottom - top) * rate;
            rect.set(cx - half, y, cx + half, bottom);
        }
        canvas.drawRoundRect(rect, half, half, progressPaint);
        //滑块
        canvas.drawCircle(cx, y, thumbRadius(), thumbPaint);
    }

    //根据触摸位置计算进度
    private int progressAt(float y) {
        float top = trackTop();
        float bottom = trackBottom();
        // A track with no length keeps the current progress instead of dividing by zero.
        if (bottom <= top) return progress;
        float rate;
        if (orientation == ORIENTATION_TOP_TO_BOTTOM) {
            rate = (y - top) / (bottom - top);
        } else {
            rate = (bottom - y) / (bottom - top);
        }
        // Touches beyond either end clamp to 0 or 1, and rounding picks the nearest step: rate
        // 0.456 with max 100 gives 46.
        rate = Math.max(0f, Math.min(1f, rate));
        return Math.round(rate * maxProgress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps the parent from taking over the vertical drag once it starts on this
                    // bar.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                progress = progressAt(event.getY());
                invalidate();
                if (onSlideChangeListener != null) {
                    onSlideChangeListener.onStart(this, progress);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int p = progressAt(event.getY());
                // onProgress fires only when the rounded value changes, so small moves inside one
                // step stay silent.
                if (p != progress) {
                    progress = p;
                    invalidate();
                    if (onSlideChangeListener != null) {
                        onSlideChangeListener.onProgress(this, progress);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only ACTION_UP takes the final touch position; a cancel keeps the last value
                // from MOVE, and both release the parent and send onStop.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    progress = progressAt(event.getY());
                    invalidate();
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (onSlideChangeListener != null) {
                    onSlideChangeListener.onStop(this, progress);
                }
                break;
        }
        return true;
    }
}
