/*
 * An ImageView that reports single taps as fractions of its size and scales the whole view rather
 * than the image inside it. A GestureDetector sees each touch first; a tap is consumed only when a
 * listener is set, and otherwise the event falls to the ImageView's own handling.
 */
package com.library.widget.photoview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 看大图：单击回调 onPhotoTap，setScale 缩放整个视图
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on DOWN keeps the rest of the gesture coming, so the detector can
                // recognize the tap.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mPhotoTapListener == null) {
                    return false;
                }
                // A zero width or height gives 0 instead of dividing by zero; a tap at (300,200)
                // on a 600x400 view reports 0.5, 0.5.
                float x = getWidth() > 0 ? e.getX() / getWidth() : 0;
                float y = getHeight() > 0 ? e.getY() / getHeight() : 0;
                mPhotoTapListener.onPhotoTap(PhotoView.this, x, y);
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
