/*
 * Builds a FrameLayout that holds a content layout and up to three status layouts, and shows one
 * of them at a time. The Builder collects layout ids. The constructor inflates the content at
 * once, while the empty, network error and error layouts are inflated on their first show and
 * kept. Each inflated view is added hidden to the root, and show makes the chosen one visible and
 * hides the rest. Callers put getRootLayout into their own view tree.
 */
package com.library.utils.statusview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态布局：内容、空数据、网络错误、数据错误之间切换
 */
public class StateLayoutManager {
    private final Context mContext;
    private final FrameLayout mRootLayout;
    private final View mContentView;
    private final int mEmptyDataLayout;
    private final int mNetWorkErrorLayout;
    private final int mErrorLayout;
    /**
     * 0 means no retry view; any other id is looked up in the network error layout when that
     * layout is first inflated.
     */
    private final int mRetryViewId;
    private final OnRetryListener mOnRetryListener;
    private View mEmptyDataView;
    private View mNetWorkErrorView;
    private View mErrorView;

    private StateLayoutManager(Builder builder) {
        mContext = builder.context;
        mEmptyDataLayout = builder.emptyDataLayout;
        mNetWorkErrorLayout = builder.netWorkErrorLayout;
        mErrorLayout = builder.errorLayout;
        mRetryViewId = builder.retryViewId;
        mOnRetryListener = builder.onRetryListener;
        // The root must exist before inflate runs, because inflate uses it as the parent for
        // layout params and adds each view to it.
        mRootLayout = new FrameLayout(mContext);
        mRootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // With contentLayout 0 there is no content view, and showContent then does nothing.
        mContentView = inflate(builder.contentLayout);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public View getRootLayout() {
        return mRootLayout;
    }

    public void showContent() {
        show(mContentView);
    }

    public void showEmptyData() {
        // Inflated once and reused later; a layout id of 0 leaves it null, and show then leaves
        // whatever was visible unchanged.
        if (mEmptyDataView == null) {
            mEmptyDataView = inflate(mEmptyDataLayout);
        }
        show(mEmptyDataView);
    }

    public void showNetWorkError() {
        if (mNetWorkErrorView == null) {
            mNetWorkErrorView = inflate(mNetWorkErrorLayout);
            // The retry click is wired only on this first inflate, so the retry id and listener
            // must be set on the Builder before build.
            if (mNetWorkErrorView != null && mRetryViewId != 0) {
                View retry = mNetWorkErrorView.findViewById(mRetryViewId);
                if (retry != null) {
                    retry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null listener makes the retry click do nothing.
                            if (mOnRetryListener != null) {
                                mOnRetryListener.onRetry();
                            }
                        }
                    });
                }
            }
        }
        show(mNetWorkErrorView);
    }

    public void showError() {
        if (mErrorView == null) {
            mErrorView = inflate(mErrorLayout);
        }
        show(mErrorView);
    }

    // 布局加入根布局（先隐藏），0 表示没有
    private View inflate(int layout) {
        if (layout == 0) {
            return null;
        }
        // Inflating with the root as parent but without attaching keeps the layout's own
        // LayoutParams; the view starts GONE so adding it does not change what is shown.
        View view = LayoutInflater.from(mContext).inflate(layout, mRootLayout, false);
        view.setVisibility(View.GONE);
        mRootLayout.addView(view);
        return view;
    }

    // 只显示 view，其它隐藏
    private void show(View view) {
        if (view == null) {
            return;
        }
        for (int i = 0; i < mRootLayout.getChildCount(); i++) {
            View child = mRootLayout.getChildAt(i);
            // Children are walked in the order they were added, so status views inflated later are
            // covered too.
            child.setVisibility(child == view ? View.VISIBLE : View.GONE);
        }
    }

    public static class Builder {
        private final Context context;
        private int contentLayout;
        private int emptyDataLayout;
        private int netWorkErrorLayout;
        private int retryViewId;
        private int errorLayout;
        private OnRetryListener onRetryListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder contentView(int layout) {
            this.contentLayout = layout;
            return this;
        }

        public Builder emptyDataView(int layout) {
            this.emptyDataLayout = layout;
            return this;
        }

        public Builder netWorkErrorView(int layout) {
            this.netWorkErrorLayout = layout;
            return this;
        }

        public Builder netWorkErrorRetryViewId(int viewId) {
            this.retryViewId = viewId;
            return this;
        }

        public Builder errorView(int layout) {
            this.errorLayout = layout;
            return this;
        }

        public Builder onRetryListener(OnRetryListener listener) {
            this.onRetryListener = listener;
            return this;
        }

        public StateLayoutManager build() {
            StateLayoutManager manager = new StateLayoutManager(this);
            // A new manager starts on the content view when there is one.
            manager.showContent();
            return manager;
        }
    }
}
