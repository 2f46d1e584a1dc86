/*
 * Shows a row of category tabs and a paged grid of works for the selected category, and opens a
 * work's listen screen on tap. getTitleData loads the tabs, selects the first one and triggers
 * getData. Tab taps and pull-down reset page to 1, pull-up moves to the next page, and each
 * getData sends a signed request whose result replaces or extends bookDtos. The list is padded
 * with null slots to a multiple of five, and those slots are removed before the next page is
 * appended. Back navigation opens BookActivity with the same token.
 */
package com.example.tedu.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tedu.Adapter.BookAdapter;
import com.example.tedu.Adapter.CategoryAdapter;
import com.example.tedu.Api.Api;
import com.example.tedu.Dto.BookDto;
import com.example.tedu.Dto.CategoryDto;
import com.example.tedu.R;
import com.example.tedu.Util.Util;
import com.library.activity.BaseActivity;
import com.library.http.CallBack;
import com.library.utils.LogUtil;
import com.library.widget.refreshlayout.RefreshLayout;
import com.library.widget.refreshlayout.RefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorksActivity extends BaseActivity {


    @BindView(R.id.iv_top)
    ImageView ivTop;
    @BindView(R.id.iv_back2)
    ImageView ivBack2;
    @BindView(R.id.rv_title)
    RecyclerView rvTitle;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.scroll)
    NestedScrollView scroll;
    @BindView(R.id.refresh_layout)
    RefreshLayout mRefreshLayout;


    private BookAdapter bookAdapter;
    private GridLayoutManager gridLayoutManager;
    private String TAG = "WorksActivity";

    /**
     * Token from the launch bundle; it is sent with every request and passed on to opened screens.
     */
    private String sdkToken;
    /**
     * Backing list shared with bookAdapter; it may end with null padding entries.
     */
    private List<BookDto> bookDtos = new ArrayList<>();
    /**
     * 1-based page index for getData; it is rolled back when a next-page load fails.
     */
    private int page = 1;

    private List<CategoryDto> categoryDtos = new ArrayList<>();
    private CategoryAdapter categoryAdapter;

    /**
     * Id of the selected tab, sent as levels_id; it stays empty until the tabs arrive.
     */
    private String category_id = "";

    @Override
    protected void onGetBundle(Bundle bundle) {
        sdkToken = bundle.getString("sdkToken", "");
    }

    @Override
    protected int getViewId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Tablets and phones get different layouts.
        if (Util.isPad(this)) {
            return R.layout.activity_works;
        } else {
            return R.layout.activity_works_phone;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {


        categoryAdapter = new CategoryAdapter(categoryDtos, R.layout.item_category);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTitle.setLayoutManager(linearLayoutManager);
        rvTitle.setAdapter(categoryAdapter);
        // Single selection: every flag is cleared, the tapped tab is marked, and the list reloads
        // from page 1 for that tab's id.
        categoryAdapter.setOnItemClickListener((view, position) -> {
            for (int i = 0; i < categoryDtos.size(); i++) {
                categoryDtos.get(i).setSeleted(false);
            }
            categoryDtos.get(position).setSeleted(true);
            categoryAdapter.notifyDataSetChanged();
            category_id = categoryDtos.get(position).getId();
            page = 1;
            getData();

        });


        bookAdapter = new BookAdapter(bookDtos, WorksActivity.this);
        // Opens a work with its book id, the token and works=true.
        bookAdapter.setOnItemClickListener(position -> {
            Bundle bundle = new Bundle();
            bundle.putString("bookId", bookDtos.get(position).getBook_id());
            bundle.putString("sdkToken", sdkToken);
            bundle.putBoolean("works", true);
            startActivity(bundle, BookListenActivity.class);
        });

        // A row has 190 spans, and the widths per view type are set below. For example, type 1 at
        // 32 fits five per row (160) but not six (192), and type 2 at 44 fits four (176).
        gridLayoutManager = new GridLayoutManager(WorksActivity.this, 190);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = rvContent.getAdapter().getItemViewType(position);
                if (viewType == 0) {
                    if (Util.isPad(WorksActivity.this)) {
                        return 44;
                    } else {
                        return 40;
                    }
                } else if (viewType == 1) {
                    return 32;
                } else if (viewType == 2) {
                    return 44;
                } else {
                    return 1;
                }
            }
        });
        rvContent.setLayoutManager(gridLayoutManager);
        rvContent.setAdapter(bookAdapter);
        mRefreshLayout.setDirection(RefreshLayoutDirection.BOTH);
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down reloads the first page, and success replaces the list.
                page = 1;
                getData();

            }

            @Override
            public void onPullUpToRefresh() {
                // The page is incremented before the request; fail() decrements it again.
                page++;
                getData();
            }
        });

        getTitleData();
    }

    /*
     * 获取横向分类标题
     *
     * */
    private void getTitleData() {
        Api.mApi.getBookTitle().enqueue(new CallBack<List<CategoryDto>>() {
            @Override
            public void success(List<CategoryDto> data) {
                // Replaces the tabs and preselects the first one, whose id drives the first page
                // load.
                categoryDtos.clear();
                categoryDtos.addAll(data);
                categoryDtos.get(0).setSeleted(true);
                categoryAdapter.notifyDataSetChanged();
                category_id = categoryDtos.get(0).getId();
                getData();
            }

            @Override
            public void fail(String type, String msg) {

            }
        });
    }


    private void getData() {

        // The timestamp and every query parameter go into the signature, so the values sent must
        // match the values hashed.
        String timestamp = "" + System.currentTimeMillis();
        Map<String, String> map = new HashMap();
        map.put("sdk_token", sdkToken);
        map.put("time", timestamp);
        map.put("perPage", "15");
        map.put("page", "" + page);
        map.put("levels_id", category_id);
        // Pairs are taken in the key order that sortByKeyAsc returns and joined as key=value with
        // '&'. For example, a=1 and b=2 give "a=1&b=2" before the fixed suffix is added and the
        // whole string is MD5 hashed.
        map = Util.sortByKeyAsc(map);
        String zhenhe = "";
        for (Map.Entry<String, String> m : map.entrySet()) {
            zhenhe += m.getKey() + "=" + m.getValue() + "&";
        }
        // Drops the final '&'; the map always has five entries, so the string is never empty.
        zhenhe = zhenhe.substring(0, zhenhe.length() - 1);
        zhenhe += "YOUR_SIGN_SALT";
        String sign = Util.md5Decode32(zhenhe);
        Api.mApi.getWorksList(sdkToken, sign, timestamp, "" + page, "15", category_id).enqueue(new CallBack<List<BookDto>>() {
            @Override
            public void success(List<BookDto> data) {
                // The refresh spinner stops on success and on failure.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                // Page 1 replaces the list; later pages first remove the null padding so that new
                // items follow the real ones.
                if (page == 1) {
                    bookDtos.clear();
                } else {
                    for (int i = 0; i < bookDtos.size(); i++) {
                        if (bookDtos.get(i) == null) {
                            // remove(null) deletes the first null, and i-- checks the same index
                            // again after the list shifts.
                            bookDtos.remove(null);
                            i--;
                        }
                    }
                }

                bookDtos.addAll(data);

                // 用空位补齐到每行5个
                if (bookDtos.size() % 5 != 0) {
                    int remainder = bookDtos.size() % 5;
                    int padding = 5 - remainder;
                    for (int i = 0; i < padding; i++) {
                        bookDtos.add(null);
                    }
                }
                bookAdapter.setData(bookDtos);
                bookAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String type, String msg) {
                LogUtil.e(TAG, msg.toString());
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                // Undoes the failed next-page increment so the next pull-up asks for the same
                // page; page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @OnClick({R.id.iv_top, R.id.iv_back2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_top:
                // Scrolls the outer scroll view back to the top.
                scroll.scrollTo(0, 0);
                break;
            case R.id.iv_back2:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putString("sdkToken", sdkToken);
        startActivity(bundle, BookActivity.class);
    }
}
