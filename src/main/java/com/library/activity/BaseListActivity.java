/*
 * Base screen for one vertical list with pull-to-refresh paging. init binds the list, the refresh
 * layout and the root. It wires pull-down to reload page 1 and pull-up to move mPageNumber
 * forward, attaches the subclass's adapter, and then calls getDataRequest for the first load.
 * Subclasses fetch a page in loadPageData and call onLoad when the result arrives, which stops the
 * spinner and chooses which pull directions stay enabled.
 */
package com.library.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.library.R;
import com.library.widget.recyclerview.Divider;
import com.library.widget.refreshlayout.RefreshLayout;
import com.library.widget.refreshlayout.RefreshLayoutDirection;

public abstract class BaseListActivity extends BaseActivity {
    public RefreshLayout mRefreshLayout;
    protected RecyclerView mListView;
    protected LinearLayout mLlRoot;
    /**
     * One-based page index shared by both refresh callbacks: pull-down resets it to 1, and each
     * pull-up raises it by one before loadPageData is called.
     */
    protected int mPageNumber = 1;

    @Override
    protected int getViewId() {
        return R.layout.activity_base_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mListView = findViewById(R.id.list);
        mRefreshLayout = findViewById(R.id.ref_layout);
        mLlRoot = findViewById(R.id.ll_root);
        mRefreshLayout.setColorSchemeResources(R.color.main_color);
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                mPageNumber = 1;
                loadPageData(mPageNumber);
            }

            @Override
            public void onPullUpToRefresh() {
                mPageNumber = mPageNumber + 1;
                loadPageData(mPageNumber);
            }

        });

        mListView = findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mListView.setLayoutManager(linearLayoutManager);
        mListView.setHasFixedSize(true);
        // getAdapter is called once here, so later data changes must go through this same adapter
        // instance.
        mListView.setAdapter(getAdapter());
        if (isAddItemDecoration()) {
            mListView.addItemDecoration(new Divider(mContext));
        }
        // The first load runs after the adapter is attached and does not go through loadPageData,
        // so mPageNumber is still 1 when it runs.
        getDataRequest();
    }

    public abstract void getDataRequest();

    public abstract RecyclerView.Adapter getAdapter();

    public boolean isAddItemDecoration() {
        return false;
    }


    /**
     * color is passed to setBackgroundResource, so it must be a resource id, not a packed color
     * value; before init has found the root, nothing happens.
     */
    protected void setBackgroundColor(int color) {
        if (mLlRoot != null) {
            mLlRoot.setBackgroundResource(color);
        }
    }

    public abstract void loadPageData(int pageNumber);

    /**
     * Call after each page result arrives. Example: pageNumber 3 leaves only pull-down enabled,
     * while pageNumber 10 or more enables both pull-down and pull-up.
     */
    public void onLoad(int pageNumber) {
        if (mRefreshLayout == null) {
            return;
        }
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (pageNumber < 10) {
            mRefreshLayout.setDirection(RefreshLayoutDirection.TOP);
        } else {
            mRefreshLayout.setDirection(RefreshLayoutDirection.BOTH);
        }

    }
}
