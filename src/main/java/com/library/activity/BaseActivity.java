/*
 * Base activity that builds every screen from activity_base, with an optional title bar above the
 * subclass layout. It also wires the back button, toasts, loading dialog, EventBus registration
 * and a tracked list of live activities. onCreate runs in a fixed order: force landscape, read
 * intent extras, inflate and set the layout, look up the title views, call the subclass init,
 * register on EventBus, add the eye-care overlay, and enable the rotation listener. Font scaling
 * from system settings is cancelled in getResources. An orientation listener switches between the
 * two landscape directions as the device turns.
 */
package com.library.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.library.R;
import com.orhanobut.hawk.Hawk;
import com.library.utils.StatusBarUtil;
import com.library.utils.statusview.StateLayoutManager;
import com.library.widget.DialogLoading;
import com.library.widget.DialogLoading2;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends SwipeBackActivity {
    /**
     * Holds this activity for helpers and for BaseFragment, which reaches its host through this
     * type.
     */
    protected BaseActivity mContext;
    private ViewGroup content;

    protected ImageView mIvBack;
    protected TextView mTvTitle;
    private DialogLoading mLoading;
    private DialogLoading2 mLoading2;
    private Toast mToast;

    protected StateLayoutManager mStatusLayoutManager;
    /**
     * Full-screen overlay tinted by openEye and cleared by closeEye; it is created in initEye.
     */
    private FrameLayout view;

    private MyOrientoinListener myOrientoinListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //默认横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Must be set before onGetBundle and the inflations below, which all use it.
        mContext = this;
        //获取传过来的参数 Bundle
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Extras are handed over before getViewId is called, so a subclass can choose its
            // layout from them.
            onGetBundle(getIntent().getExtras());
        }

        //有标题的布局
        int layout = getViewId();
        // The title bar is added before the content, so in activity_base it comes first in child
        // order.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.activity_base, null);
        if (isUseBaseTitleBar()) {
            View titleBarView = LayoutInflater.from(mContext).inflate(getTitleLayout(), null);
            rootView.addView(titleBarView);
        }
        //把需要加载的布局 inflate 并且添加进去
        View root = LayoutInflater.from(mContext).inflate(layout, null);
        rootView.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // This goes through the override below, which may set fitsSystemWindows and binds
        // ButterKnife.
        setContentView(rootView);
        //边缘滑动监听，返回
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        getSwipeBackLayout().setScrimColor(Color.TRANSPARENT);
        if (isSetStatusBarDarkMode()) {
            StatusBarUtil.statusBarDarkMode(mContext);
        }
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        // The title view lookups must follow setContentView. They return null when
        // isUseBaseTitleBar is false, which the null checks in the setters allow for.
        setBackClick();

        mLoading = new DialogLoading(mContext);
        mLoading2 = new DialogLoading2(mContext);

        // The subclass init runs after the layout, title views and loading dialogs exist, so it
        // can use all of them.
        init(savedInstanceState);
        EventBus.getDefault().register(this);
        // Paired with removal in onDestroy; finishAll walks this list.
        activities.add(this);

        // 护眼模式
        initEye();
        /**
         * 重力感应
         */
        // 实例化
        myOrientoinListener = new MyOrientoinListener(this);

        // 判断系统是否开启了自动旋转
        int isOpen = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // The listener is enabled only when the system auto-rotate setting is on (value 1);
        // otherwise the screen stays in the landscape set above.
        if(isOpen == 1) {
            // 开启监测
            myOrientoinListener.enable();
        }
    }

    /**
     * Subclasses may override this to supply a different title bar layout; it is used only when
     * isUseBaseTitleBar returns true.
     */
    protected int getTitleLayout() {
        return R.layout.widget_title;
    }

    private void setBackClick() {
        if (mIvBack != null) {
            mIvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    /**
     * Posting to the UI thread lets background threads call this. When already on the UI thread,
     * runOnUiThread runs the action at once.
     */
    public void setTitle(final String title) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTvTitle != null) {
                    mTvTitle.setText(title);
                }
            }
        });
    }

    public void setRightText(int resId) {
        setRightText(getString(resId));
    }

    public void setRightText(final String text) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is looked up on each call, and nothing happens if the current title
                // layout has no tv_right.
                TextView tvRight = findViewById(R.id.tv_right);
                if (tvRight != null) {
                    tvRight.setText(text);
                }
            }
        });
    }

    public void setRightImage(final int res) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView ivRight = findViewById(R.id.iv_right);
                if (ivRight != null) {
                    ivRight.setImageResource(res);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setContentView(View view) {
        // 判断状态栏是否为深色模式
        if (StatusBarUtil.isSetBarDarkMode() && isSetStatusBarDarkMode() && isSetDefaultFitSystemWindow()) {
            // 为系统状态栏留出空间
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view);
        // Binding must follow super.setContentView so the annotated views can be found.
        ButterKnife.bind(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with the slide-left entry used by startActivity, so closing a screen plays the
        // reverse slide.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    public void finishNoSlide() {
        super.finish();
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    /**
     * Closes without overriding the transition, so the system default animation plays.
     */
    public void finishSimple() {
        super.finish();
    }

    /**
     * RESULT_OK is set before finish so the caller receives it in onActivityResult.
     */
    public void finishResult(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }

    public void finishResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        // Called before mLoading2 is nulled. On the UI thread, runOnUiThread runs the dismissal
        // immediately, so it still sees the dialog.
        BaseActivity.this.dismissLoading();
        mLoading = null;
        mLoading2 = null;
        activities.remove(this);
        // The listener was created in onCreate, so disabling it here is valid even when it was
        // never enabled.
        myOrientoinListener.disable();
        super.onDestroy();
    }

    /**
     * A null bundle starts the activity without extras.
     */
    public void startActivity(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    public void startNoSlideActivity(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    public void startForResult(Bundle bundle, int requestCode, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }


    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * A single Toast is reused, so rapid calls replace the text instead of queuing toasts.
     * Concatenating with "" turns a null msg into "null".
     */
    public void showToast(final Object msg) {
        BaseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                } else {
                    mToast.setText("" + msg);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                }
                mToast.show();
            }
        });
    }


    public void showLoading() {
        showLoading(true);
    }

    public void showLoading(final boolean cancelabel) {
        // isShowing is checked on the calling thread, and show then runs on the UI thread.
        if (mLoading2 != null && !mLoading2.isShowing()) {
            BaseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoading2.show(cancelabel);
                }
            });

        }
    }

    /**
     * Does nothing when the dialog is missing or already hidden.
     */
    public void dismissLoading() {
        if (mLoading2 != null && mLoading2.isShowing()) {
            BaseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoading2.dismiss();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here resets a changed font scale before the base class handles the
        // new configuration.
        if (newConfig != null && newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any scale other than 1 replaces the whole configuration with default values, not only
        // the font scale, so text ignores the system font-size setting.
        if (resources.getConfiguration().fontScale != 1) {//非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Static and shared by every BaseActivity. Entries are removed in onDestroy, not when finish
     * is called.
     */
    private static List<BaseActivity> activities = new ArrayList<>();

    public static void finishAll() {
        for (BaseActivity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    protected boolean isSetDefaultFitSystemWindow() {
        return true;
    }

    /**
     * Called only when the intent carries extras; despite the parameter name, it receives the
     * intent extras.
     */
    protected abstract void onGetBundle(Bundle savedInstanceState);

    protected abstract void init(Bundle savedInstanceState);

    protected boolean isSetStatusBarDarkMode() {
        return false;
    }

    protected abstract int getViewId();

    protected boolean isUseBaseTitleBar() {
        return true;
    }

    protected boolean isUseStatusView() {
        return true;
    }


    /**
     * 重力感应
     */
    class MyOrientoinListener extends OrientationEventListener {

        public MyOrientoinListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Compared with the requested orientation, so setRequestedOrientation is called only
            // when the direction actually changes.
            int deviceDefaultOrientation  = BaseActivity.this.getRequestedOrientation();
            // Readings from 0 up to 45 and above 315 are ignored. For example, 270 requests
            // landscape and 90 requests reverse landscape. Readings of exactly 45, 135 to 225 and
            // exactly 315 fall through with no change, as does -1, reported when the device lies
            // flat.
            if((orientation>=0&&orientation<45)||orientation>315){
                // 竖屏时不处理
            }else if(orientation>225 && orientation<315){
                //屏幕顺时针旋转90度
                if (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE != deviceDefaultOrientation) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }else if (orientation>45&&orientation<135){
                //屏幕逆时针旋转90度
                if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE != deviceDefaultOrientation) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
    }

    protected void initEye() {
        // Must run after setContentView; the overlay is added last to the content frame, so it
        // draws above the screen's layout.
        content = findViewById(android.R.id.content);
        view = new FrameLayout(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        content.addView(view, mLayoutParams);
        // The "eye" setting is stored in Hawk as a string. When it is missing, it defaults to "0",
        // and the overlay stays transparent.
        if ("1".equals(Hawk.get("eye", "0"))) {
            openEye();
        }
    }

    /**
     * 打开护眼模式
     */
    public void openEye() {
        view.setBackgroundColor(getFilterColor(30));
    }

    /**
     * 关闭护眼模式
     *
     */
    public void closeEye() {
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The level is clamped to 10..80, and rate = level / 80. For level 30, rate is 0.375, which
     * gives alpha 67, red 128, green 116 and blue 37 once the int casts drop the fractions. A
     * higher level yields a darker, more opaque tint.
     */
    public int getFilterColor(int level) {
        int maxLevel = 80;
        int minLevel = 10;
        if (level < minLevel) {
            level = minLevel;
        } else if (level > maxLevel) {
            level = maxLevel;
        }
        float rate = level / (float) maxLevel;
        int red = (int) (200 - 190 * rate);// 200 -> 10
        int green = (int) (180 - 170 * rate);// 180 -> 10
        int blue = (int) (60 - 60 * rate);// 60 -> 0
        int alpha = (int) (180 * rate);// 0 -> 180

        return Color.argb(alpha, red, green, blue);
    }
}
