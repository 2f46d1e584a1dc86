/*
 * Loads one book's details with a signed request and shows its name, description, level and cover,
 * then lets the user go back, record or listen. The book id and token arrive in the bundle. Once a
 * response arrives, bookDetailDto replaces the bundle's id as the id passed on to the next screen.
 */
package com.example.tedu.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tedu.Api.Api;
import com.example.tedu.Dto.BookDetailDto;
import com.example.tedu.R;
import com.example.tedu.Util.Util;
import com.library.activity.BaseActivity;
import com.library.http.CallBack;
import com.library.utils.glide.GlideUtil;

import java.util.HashMap;
import java.util.Map;

public class BookDetailActivity extends BaseActivity {
    @BindView(R.id.iv_back2)
    ImageView ivBack2;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_lv)
    TextView tvLv;
    @BindView(R.id.iv_mp)
    ImageView ivMp;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_desc)
    TextView tvDesc;

    private String sdkToken = "";
    private String bookId = "";
    private BookDetailDto bookDetailDto;

    @Override
    protected void onGetBundle(Bundle bundle) {
        sdkToken = bundle.getString("sdkToken", "");
        // Both values default to empty strings when the key is absent.
        bookId = bundle.getString("bookId", "");
    }

    @Override
    protected int getViewId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Util.isPad(this)) {
            return R.layout.activity_book_detail;
        } else {
            return R.layout.activity_book_detail_phone;
        }
    }

    @Override
    protected void init(Bundle bundle) {
        // The request starts as soon as the view is set up, and the text and image views stay
        // empty until it succeeds.
        getData();
    }

    private void getData() {
        String time = "" + System.currentTimeMillis();
        Map<String, String> map = new HashMap<>();
        map.put("sdk_token", sdkToken);
        map.put("book_id", bookId);
        // The signature covers sdk_token, book_id and time and is built the same way as the book
        // list's.
        map.put("time", time);
        // Sign: key=value pairs sorted by key, joined with '&', salted, then MD5
        String sign = "";
        Map<String, String> sortedMap = Util.sortByKeyAsc(map);
        for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
            sign += entry.getKey() + "=" + entry.getValue() + "&";
        }
        // Removes the trailing ampersand the loop leaves behind; for example, a=1&b=2& becomes
        // a=1&b=2.
        sign = sign.substring(0, sign.length() - 1);
        sign += "YOUR_SIGN_SALT";
        sign = Util.md5Decode32(sign);
        Api.mApi.getBookDetail(sdkToken, sign, time, bookId).enqueue(new CallBack<BookDetailDto>() {
            @Override
            public void success(BookDetailDto o) {
                tvDesc.setText(o.getDes());
                tvName.setText(o.getBook_name());
                GlideUtil.loadPicture(o.getBook_cover(), ivCover);
                tvLv.setText("level " + o.getBook_level());
                // The response is stored only after the views are filled, so until it arrives
                // onViewClicked falls back to the bundle's bookId.
                bookDetailDto = o;
            }

            @Override
            public void fail(String code, String desc) {

            }
        });
    }

    @OnClick({R.id.iv_back2, R.id.iv_mp, R.id.iv_listen})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        // The bundle is built for every click, including back, where it goes unused.
        bundle.putString("bookId", bookDetailDto != null ? bookDetailDto.getBook_id() + "" : bookId);
        bundle.putString("sdkToken", sdkToken);
        switch (view.getId()) {
            case R.id.iv_back2:
                finish();
                break;
            case R.id.iv_mp:
                startActivity(bundle, BookRecordActivity.class);
                break;
            case R.id.iv_listen:
                startActivity(bundle, BookListenActivity.class);
                break;
        }
    }
}
