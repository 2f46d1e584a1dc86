/*
 * Shows a row of categories and a paged grid of books loaded from the server, and opens a book's
 * detail or listen screen when one is tapped. init wires both lists and the refresh layout, then
 * getTitleData loads the categories, selects the first one and triggers getData. getData signs a
 * request built from the current page and category_id and, on success, rebuilds or extends
 * bookDtos, which BookAdapter shares. Category taps, pull-down and pull-up each adjust page or
 * category_id before calling getData again.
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

public class BookActivity extends BaseActivity {
    private String TAG = "BookActivity";
    @BindView(R.id.scroll)
    NestedScrollView scroll;
    @BindView(R.id.iv_back2)
    ImageView ivBack2;
    @BindView(R.id.iv_works)
    ImageView ivWorks;
    @BindView(R.id.rv_title)
    RecyclerView rvTitle;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.iv_top)
    ImageView ivTop;
    @BindView(R.id.refresh_layout)
    RefreshLayout mRefreshLayout;

    private CategoryAdapter categoryAdapter;
    private String sdkToken = "";
    /**
     * categoryDtos and bookDtos are the lists the adapters were built with, so they are changed in
     * place and then followed by notifyDataSetChanged rather than replaced.
     */
    private List<CategoryDto> categoryDtos = new ArrayList<>();
    private BookAdapter bookAdapter;
    private List<BookDto> bookDtos = new ArrayList<>();
    /**
     * Stays empty until the category list loads; getData sends it as levels_id.
     */
    private String category_id = "";
    private GridLayoutManager gridLayoutManager;
    /**
     * A 1-based page number that getData reads when it builds the request; fail rolls back a
     * pull-up increment that did not load.
     */
    private int page = 1;

    @Override
    protected void onGetBundle(Bundle bundle) {
        // A missing key falls back to an empty token rather than null.
        sdkToken = bundle.getString("sdkToken", "");
    }

    @Override
    protected int getViewId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Util.isPad picks between the tablet and phone layouts; init repeats the check for the
        // item layout and a span size.
        if (Util.isPad(this)) {
            return R.layout.activity_picture_book;
        } else {
            return R.layout.activity_picture_book_phone;
        }
    }

    @Override
    protected void init(Bundle bundle) {
        if (Util.isPad(this)) {
            categoryAdapter = new CategoryAdapter(categoryDtos, R.layout.item_category);
        } else {
            categoryAdapter = new CategoryAdapter(categoryDtos, R.layout.item_category_phone);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTitle.setLayoutManager(linearLayoutManager);
        rvTitle.setAdapter(categoryAdapter);
        // Every selection flag is cleared before the tapped one is set, so exactly one category
        // stays highlighted, then paging restarts at page 1 for the new category.
        categoryAdapter.setOnItemClickListener((view, position) -> {
            for (int i = 0; i < categoryDtos.size(); i++) {
                categoryDtos.get(i).setSeleted(false);
            }
            categoryDtos.get(position).setSeleted(true);
            // The whole list is redrawn because two items changed their selection flag.
            categoryAdapter.notifyDataSetChanged();
            category_id = categoryDtos.get(position).getId();
            page = 1;
            getData();
        });

        bookAdapter = new BookAdapter(bookDtos, this);
        bookAdapter.setOnItemClickListener(position -> {
            Bundle bookBundle = new Bundle();
            bookBundle.putString("bookId", bookDtos.get(position).getBook_id());
            bookBundle.putString("sdkToken", sdkToken);
            // A type of "1" opens the detail screen; any other type goes straight to listening.
            if (bookDtos.get(position).getType().equals("1")) {
                startActivity(bookBundle, BookDetailActivity.class);
            } else {
                startActivity(bookBundle, BookListenActivity.class);
            }
        });
        // 190 is the total span count of each row, and getSpanSize hands each view type a share of
        // it.
        gridLayoutManager = new GridLayoutManager(this, 190);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The size depends on the adapter's view type: type 0 takes 44 spans on a tablet
                // and 40 on a phone, type 1 takes 32, type 2 takes 44, and any other type takes a
                // single span.
                int viewType = rvContent.getAdapter().getItemViewType(position);
                if (viewType == 0) {
                    return Util.isPad(BookActivity.this) ? 44 : 40;
                } else if (viewType == 1) {
                    return 32;
                } else if (viewType == 2) {
                    return 44;
                }
                return 1;
            }
        });
        rvContent.setLayoutManager(gridLayoutManager);
        rvContent.setAdapter(bookAdapter);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        mRefreshLayout.setDirection(RefreshLayoutDirection.BOTH);
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh() {
                page++;
                getData();
            }
        });
        // Only categories are requested here; the first book request waits until a category id is
        // known.
        getTitleData();
    }

    private void getData() {
        // The same timestamp goes into the signed map and into the request, so it is captured
        // once.
        String time = System.currentTimeMillis() + "";
        Map<String, String> map = new HashMap<>();
        map.put("sdk_token", sdkToken);
        map.put("time", time);
        map.put("levels_id", category_id);
        // The literal 15 appears again in the getBookList call, so both must change together for
        // the signature to match the parameters that are sent.
        map.put("perPage", "15");
        map.put("page", page+"");

        // Sign: key=value pairs sorted by key, joined with '&', salted, then MD5
        String sign = "";
        Map<String, String> sortedMap = Util.sortByKeyAsc(map);
        for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
            // Each entry adds key=value&; for entries a=1 and b=2 this gives a=1&b=2&, and the
            // substring below removes the final ampersand.
            sign += entry.getKey() + "=" + entry.getValue() + "&";
        }
        sign = sign.substring(0, sign.length() - 1);
        // The salt is appended after the ampersand is trimmed, so it follows the last value
        // directly.
        sign += "YOUR_SIGN_SALT";
        sign = Util.md5Decode32(sign);
        Api.mApi.getBookList(sdkToken, sign, time, category_id, page+"","15").enqueue(new CallBack<List<BookDto>>() {

            @Override
            public void success(List<BookDto> o) {
                // Stops the refresh indicator whichever direction started the load.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                // Page 1 replaces the list and scrolls to the top; later pages first strip the
                // null padding left by the previous load, so new books follow the real ones with
                // no gap.
                if (page==1){
                    scroll.scrollTo(0,0);
                    bookDtos.clear();
                }else{
                    for (int i = 0; i < bookDtos.size(); i++) {
                        if (bookDtos.get(i) == null) {
                            // remove(null) deletes the first null in the list, and i-- checks
                            // again the slot that shifted into index i.
                            bookDtos.remove(null);
                            i--;
                        }
                    }
                }
                // The new page is appended only after the list has been cleared or its padding
                // removed.
                bookDtos.addAll(o);
                // Pad the list with null placeholders up to a multiple of 5
                if (bookDtos.size()%5!=0){
                    // Example: 12 books give 12 % 5 = 2, so 3 nulls are added to reach 15; a full
                    // page of 15 books adds none.
                    int add = 5 - bookDtos.size()%5;
                    LogUtil.e(TAG, "add:" +add);
                    for (int i=0;i<add;i++){
                        bookDtos.add(null);
                    }
                }
                bookAdapter.setData(bookDtos);
                bookAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String code, String desc) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                // Undoes the pull-up increment so the next pull-up asks for the same page again;
                // page 1 is left unchanged.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    private void getTitleData() {
        Api.mApi.getBookTitle().enqueue(new CallBack<List<CategoryDto>>() {
            @Override
            public void success(List<CategoryDto> o) {
                categoryDtos.clear();
                categoryDtos.addAll(o);
                // Expects a non-empty response, because the first category is selected and its id
                // is used for the first getData.
                categoryDtos.get(0).setSeleted(true);
                categoryAdapter.notifyDataSetChanged();
                category_id = categoryDtos.get(0).getId();
                getData();
            }

            @Override
            public void fail(String code, String desc) {

            }
        });
    }

    @OnClick({R.id.iv_back2, R.id.iv_top, R.id.iv_works})
    public void onViewClicked(View view) {
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.iv_back2:
                finish();
                break;
            case R.id.iv_top:
                // Scrolls the outer NestedScrollView, the same call getData makes when page 1
                // loads.
                scroll.scrollTo(0,0);
                break;
            case R.id.iv_works:
                bundle = new Bundle();
                bundle.putString("sdkToken", sdkToken);
                startActivity(bundle, WorksActivity.class);
                break;
        }
    }
}
