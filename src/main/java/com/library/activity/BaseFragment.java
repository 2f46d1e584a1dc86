/*
 * Base fragment that inflates its layout once and can wrap it in a state layout with content,
 * empty, error and network-error views. It routes navigation, toasts and the loading dialog to the
 * hosting BaseActivity. The root view is cached across view re-creation. init runs on every
 * onActivityCreated, while firstInit runs only the first time. EventBus registration follows the
 * view's lifetime, from onViewCreated to onDestroyView.
 */
package com.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.library.R;
import com.library.utils.statusview.OnRetryListener;
import com.library.utils.statusview.StateLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {
    protected BaseActivity mContext;

    protected StateLayoutManager mStatusLayoutManager;
    protected View mRootView;
    protected boolean mIsCreated;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, or this cast throws. Every delegating method below
        // relies on mContext.
        mContext = (BaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getViewId();
        // Returns the cached root view when one exists, so a re-created view keeps its earlier
        // state.
        View view = setContentView(inflater, layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs on each onViewCreated, against the same cached root view.
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init(savedInstanceState);
        // mIsCreated is set only after the first pass, so firstInit runs once per fragment
        // instance while init runs every time.
        if (!mIsCreated) {
            firstInit(savedInstanceState);
        }
        mIsCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public View setContentView(LayoutInflater inflater, int layout) {
        // The layout is inflated or built only on the first call; later calls return the same
        // view.
        if (mRootView == null) {
            if (isUseStatusView()) {
                mStatusLayoutManager = StateLayoutManager.newBuilder(getContext())
                        .contentView(layout)
                        .emptyDataView(R.layout.layout_emptydata)
                        .netWorkErrorView(R.layout.layout_networkerror)
                        .netWorkErrorRetryViewId(R.id.ll_network_error)
                        .errorView(R.layout.layout_error)
                        .onRetryListener(new OnRetryListener() {
                            @Override
                            public void onRetry() {
                                BaseFragment.this.onRetry();
                            }
                        }).build();
                // The state layout's root wraps the content layout, so this root is what the
                // fragment shows.
                mRootView = mStatusLayoutManager.getRootLayout();
            } else {
                mRootView = inflater.inflate(layout, null);
            }
        }
        // A view that still has a parent cannot be added to a new container, so it is detached
        // from the old one first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    public View getContentView() {
        return mRootView;
    }

    protected boolean onBackKeyPressed() {
        return false;
    }

    protected void finish() {
        // Closes the host activity, not just this fragment.
        mContext.finish();
    }

    protected void finishSimple() {
        mContext.finishSimple();
    }

    public void finishResult(Intent data) {
        mContext.finishResult(data);
    }

    public void finishResult() {
        mContext.finishResult();
    }

    public void startActivity(Bundle bundle, Class<?> cls) {
        mContext.startActivity(bundle, cls);
    }

    public void startForResult(Bundle bundle, int requestCode, Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        // Calling the fragment's own startActivityForResult delivers the result to this fragment's
        // onActivityResult. The host then applies the slide animation.
        startActivityForResult(intent, requestCode);
        mContext.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    protected abstract int getViewId();

    //每次重新获取到 Fragment 所在的 Activity 的时候调用
    protected abstract void init(Bundle savedInstanceState);

    protected abstract void firstInit(Bundle savedInstanceState);

    public void showLoading() {
        showLoading(true);
    }

    public void dismissLoading() {
        // Delegates to the host, which dismisses the dialog only if it is showing.
        mContext.dismissLoading();
    }


    public void showLoading(final boolean cancelable) {
        this.mContext.showLoading(cancelable);
    }

    public void showToast(int resId) {
        this.mContext.showToast(getString(resId));
    }

    public void showToast(Object msg) {
        this.mContext.showToast(msg);
    }

    public void showErrorMsg(String code, String msg) {
        showErrorMsg(code, msg, false);
    }

    /**
     * The toast always appears first. Code "40001" posts event 5000103 and stops. Otherwise, when
     * showErrorView is true, "-10001" shows the data error view and any other code shows the
     * network error view.
     */
    public void showErrorMsg(String code, String msg, boolean showErrorView) {
        showToast(msg);
        if ("40001".equals(code)) {
            EventBus.getDefault().post(5000103);
            return;
        } else {
            if (showErrorView) {
                if ("-10001".equals(code)) {
                    showDataErrorView();
                } else {
                    showNetworkErrorView();
                }
            }
        }

    }

    /**
     * 显示内容布局
     */
    public void showContent() {
        // Each state switch does nothing unless status views are enabled and the manager was
        // built.
        if (isUseStatusView() && mStatusLayoutManager != null) {
            mStatusLayoutManager.showContent();
        }
    }

    /**
     * 显示空数据
     */
    public void showDataEmptyView() {
        if (isUseStatusView() && mStatusLayoutManager != null) {
            mStatusLayoutManager.showEmptyData();
        }
    }

    /**
     * 显示数据错误
     */
    public void showDataErrorView() {
        if (isUseStatusView() && mStatusLayoutManager != null) {
            mStatusLayoutManager.showError();
        }
    }

    /**
     * 显示网络错误
     */
    public void showNetworkErrorView() {
        if (isUseStatusView() && mStatusLayoutManager != null) {
            mStatusLayoutManager.showNetWorkError();
        }
    }

    /**
     * 子类可重写以启用状态布局
     */
    protected boolean isUseStatusView() {
        // Defaults to false, so the state layout is built only in subclasses that override this,
        // and the showXxx methods otherwise do nothing.
        return false;
    }

    /**
     * Triggered by the ll_network_error view in the network error layout. By default it only
     * brings back the content, and subclasses override it to reload.
     */
    protected void onRetry() {
        showContent();
    }

    /**
     * Gives the fragment at least one subscriber method, so the EventBus registration in
     * onViewCreated succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
    }
}
