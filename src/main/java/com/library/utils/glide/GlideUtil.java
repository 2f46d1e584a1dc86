/*
 * Loads images into ImageViews with Glide tied to the view, after canLoad rejects null views and
 * views whose activity is already destroyed. The overload with defaultResId uses that one resource
 * as both the placeholder and the error image.
 */
package com.library.utils.glide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载（Glide.with(imageView)，gif 资源也能动）
 */
public class GlideUtil {

    public static void loadPicture(String url, ImageView imageView) {
        if (canLoad(imageView)) {
            Glide.with(imageView).load(url).into(imageView);
        }
    }

    public static void loadPicture(int resId, ImageView imageView) {
        if (canLoad(imageView)) {
            Glide.with(imageView).load(resId).into(imageView);
        }
    }

    /**
     * 加载中、失败时显示默认图
     */
    public static void loadPicture(String url, ImageView imageView, int defaultResId) {
        if (canLoad(imageView)) {
            Glide.with(imageView).load(url).placeholder(defaultResId).error(defaultResId).into(imageView);
        }
    }

    // 页面已销毁时 Glide 会抛异常，直接跳过
    private static boolean canLoad(ImageView imageView) {
        if (imageView == null) {
            return false;
        }
        Context context = imageView.getContext();
        // Unwraps ContextWrapper layers until an Activity or a non-wrapper context is found; a
        // context that leads to no Activity passes the check.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }
}
