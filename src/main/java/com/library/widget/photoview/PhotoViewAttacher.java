/*
 * Holds only the tap callback interface that PhotoView calls with tap coordinates as fractions of
 * its size.
 */
package com.library.widget.photoview;

import android.view.View;

/**
 * PhotoView 的回调接口
 */
public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /**
         * x、y 为点击位置占视图宽高的比例（0~1）
         */
        void onPhotoTap(View view, float x, float y);
    }
}
