/*
 * Fragment version of the paged list: it builds a vertical RecyclerView with the subclass's
 * adapter, wires pull-down to reload page 1 and pull-up to load the next page, and then calls
 * getDataRequest for the first load. mIsCreate makes this setup run once per instance, so a
 * repeated init call keeps the existing views, adapter and page. Subclasses call onLoad after each
 * result to stop the spinner and set the allowed pull directions.
 */
package com.library.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.library.R;
import com.library.widget.recyclerview.Divider;
import com.library.widget.refreshlayout.RefreshLayout;
import com.library.widget.refreshlayout.RefreshLayoutDirection;

public abstract class BaseListFragment extends BaseFragment{
    protected RecyclerView listView;
    /**
     * Current one-based page: pull-down resets it to 1, and pull-up raises it by one before
     * loadPageData runs.
     */
    protected int page = 1;
    protected RefreshLayout refreshLayout;
    /**
     * Set only after the first full setup; while it is true, init does nothing.
     */
    protected boolean mIsCreate;

    @Override
    protected int getViewId() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (!mIsCreate) {
            refreshLayout = mRootView.findViewById(R.id.ref_layout);
            listView = mRootView.findViewById(R.id.list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            listView.setLayoutManager(linearLayoutManager);
            listView.setHasFixedSize(true);
            listView.setAdapter(getAdapter());
            if (isAddItemDecoration()) {
                listView.addItemDecoration(new Divider(mContext));
            }
            refreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {

                @Override
                public void onPullDownToRefresh() {
                    page = 1;
                    loadPageData(page);
                }

                @Override
                public void onPullUpToRefresh() {
                    page = page + 1;
                    loadPageData(page);
                }
            });
            // Runs before mIsCreate is set, so a call to init from inside getDataRequest would
            // repeat the whole setup.
            getDataRequest();
            mIsCreate = true;
        }
    }

    public abstract void getDataRequest();

    public abstract RecyclerView.Adapter getAdapter();

    public abstract void loadPageData(int pageNumber);

    /**
     * Dividers are on by default here, while the activity list defaults to none.
     */
    protected boolean isAddItemDecoration() {
        return true;
    }

    /**
     * Below page 10 only pull-down is allowed; from page 10 on, pull-up is allowed too.
     */
    protected void onLoad(int page) {
        if (refreshLayout == null) {
            return;
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (page < 10) {
            refreshLayout.setDirection(RefreshLayoutDirection.TOP);
        } else {
            refreshLayout.setDirection(RefreshLayoutDirection.BOTH);
        }
    }
}
