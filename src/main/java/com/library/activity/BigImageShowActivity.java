/*
 * Full-screen viewer that pages through one or more remote images. One start overload packs a
 * single "url" into the intent; the other packs a "urls" list plus a starting "position".
 * onGetBundle reads these back, and init turns a lone url into a one-item list. init then builds
 * one zoomable PhotoView per url, loads each bitmap with Glide, and serves those prebuilt views
 * through a PagerAdapter. Tapping a photo closes the screen, and selecting a page resets that
 * page's zoom.
 */
package com.library.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.library.R;
import com.library.widget.photoview.PhotoView;
import com.library.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class BigImageShowActivity extends BaseActivity {
    private String mImageUrl;
    private List<String> mImageUrls;
    private int mPosition;
    private ViewPager mVp;

    public static void start(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Intent intent = new Intent(context, BigImageShowActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * position is the index of the first page shown and should be inside imgUrls.
     */
    public static void start(Context context, ArrayList<String> imgUrls, int position) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("urls", imgUrls);
        bundle.putInt("position", position);
        Intent intent = new Intent(context, BigImageShowActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        mImageUrl = bundle.getString("url");
        mImageUrls = bundle.getStringArrayList("urls");
        // After the single-url start, "position" is absent and getInt returns 0.
        mPosition = bundle.getInt("position");
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_big_image_show;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mVp = findViewById(R.id.vp);
        final List<PhotoView> views = new ArrayList<>();
        // Wraps a lone url into the list; with neither key set, the list stays empty and the pager
        // has no pages.
        if (mImageUrls == null) {
            mImageUrls = new ArrayList<>();
            if (mImageUrl != null) {
                mImageUrls.add(mImageUrl);
            }
        }
        for (String imageUrl:mImageUrls) {

            // Every view is created, and starts loading, up front, one per url, not as pages are
            // reached.
            final PhotoView photoView = new PhotoView(mContext);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });

            // The decoded bitmap goes straight to this page's PhotoView; the final local ties each
            // callback to its own view.
            Glide.with(mContext).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if(resource != null) {
                        photoView.setImageBitmap(resource);
                    } else {
                        photoView.setImageResource(R.drawable.default_image);
                    }
                }
            });
            views.add(photoView);
        }
        // The adapter only attaches and detaches the prebuilt views, so a revisited page gets back
        // the same PhotoView with its image already loaded.
        mVp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets zoom on the newly selected page, so returning to an image shows it
                // unzoomed.
                views.get(position).setScale(1.0F);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Skipped for an empty list. Example: three urls with position 2 open on the third image.
        if (mImageUrls.size() > 0) {
            mVp.setCurrentItem(mPosition);
        }
    }


    /**
     * This screen shows neither the base title bar nor the status view, leaving the pager
     * full-screen.
     */
    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected boolean isUseStatusView() {
        return false;
    }
}
