/*
 * Tab host screen: a ViewPager backed by a FragmentPagerAdapter over the fragments list, linked to
 * a TabLayout so each page gets a tab. init creates the empty list and the adapter, connects them,
 * and then calls initView. In initView, subclasses add pages with addFragment and call
 * notifyDataChanged so the pager and tabs pick them up.
 */
package com.library.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.library.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabLayoutActivity extends BaseActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Backing list the adapter reads on every call; each entry needs an arguments Bundle, because
     * its tab title comes from the "title" key.
     */
    protected List<BaseFragment> fragments;
    protected FragmentPagerAdapter adapter;

    @Override
    protected int getViewId() {
        return R.layout.activity_base_tab_layout;
    }

    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tabLayout =  findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        fragments = new ArrayList<>();
        // Pages are fragment instances from the list, looked up by position, so list order is tab
        // order.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return fragments.get(position).getArguments().getString("title");
            }
        };
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        initView();
    }

    protected abstract void initView();

    protected void notifyDataChanged() {
        // Makes the adapter re-read its count and titles, and then rebuilds the tabs from it.
        adapter.notifyDataSetChanged();
        tabLayout.setTabsFromPagerAdapter(adapter);
    }
    /**
     * Only appends to the list; the new page appears after notifyDataChanged.
     */
    protected void addFragment(BaseFragment baseFragment) {
        fragments.add(baseFragment);
    }
}
