/*
 * Shows a book's cover after loading its details with a signed request, and offers replay, record
 * and back actions. getData builds an MD5 signature from the sorted parameters plus suffix and
 * calls getBookDetail; on success the cover loads through Glide. Clicks pass bookId and sdkToken
 * on to the listen or record screens. Both the back button and system Back open WorksActivity
 * instead of finishing.
 */
package com.example.tedu.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tedu.Api.Api;
import com.example.tedu.Dto.AudioDto;
import com.example.tedu.Dto.BookDetailDto;
import com.example.tedu.R;
import com.example.tedu.Util.Util;
import com.library.activity.BaseActivity;
import com.library.http.CallBack;
import com.library.utils.glide.GlideUtil;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Submit2Activity extends BaseActivity {
    // Appended to the sorted request parameters before hashing to form the signature
    private static final String suffix = "SIGN_SALT_PLACEHOLDER";

    @BindView(R.id.iv_back2)
    ImageView ivBack2;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.iv_replay)
    ImageView ivReplay;
    @BindView(R.id.iv_record)
    ImageView ivRecord;

    private List<AudioDto> networkUrl = new ArrayList<>();
    private String sdkToken = "";
    private String bookId = "";
    @Override
    protected void onGetBundle(Bundle bundle) {
        // Missing keys default to empty strings, which are then sent unchanged in both the request
        // and the signature.
        bookId=bundle.getString("bookId","");
        sdkToken=bundle.getString("sdkToken","");

    }

    @Override
    protected int getViewId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_submit2;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        getData();
    }
    /**
     * Signature example: the keys sort to book_id, sdk_token, time, giving
     * "book_id=B&sdk_token=T&time=123". The trailing & is cut, suffix is appended, and the result
     * is hashed with Util.md5Decode32. The raw timestamp is sent alongside the sign.
     */
    private void getData() {

        String timeStamp = System.currentTimeMillis() + "";
        Map<String, String> map = new HashMap<>();
        map.put("sdk_token", sdkToken);
        map.put("book_id", bookId);
        map.put("time", timeStamp);
        Map<String, String> maps = Util.sortByKeyAsc(map);
        String str = "";
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            str += entry.getKey() + "=" + entry.getValue() + "&";
        }
        String sign = str.substring(0, str.length() - 1) + suffix;
        String md5Sign = Util.md5Decode32(sign);
        Api.mApi.getBookDetail(sdkToken,md5Sign,timeStamp,bookId).enqueue(new CallBack<BookDetailDto>() {
            @Override
            public void success(BookDetailDto result) {
                GlideUtil.loadPicture(result.getBook_cover(),ivCover);
            }

            @Override
            public void fail(String resultCode, String message) {

            }
        });
    }


    @OnClick({R.id.iv_back2, R.id.iv_record,R.id.iv_replay})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.iv_back2:
                onBackPressed();
                break;
            case R.id.iv_replay:
                bundle.putString("bookId",bookId);
                bundle.putString("sdkToken",sdkToken);
                // Sets the Hawk "replay" flag before BookListenActivity starts; nothing here
                // resets it.
                Hawk.put("replay",true);
                startActivity(bundle,BookListenActivity.class);
                break;
            case R.id.iv_record:
                bundle.putString("bookId",bookId);
                bundle.putString("sdkToken",sdkToken);
                startActivity(bundle,BookRecordActivity.class);
                break;
        }
    }
    /**
     * Opens WorksActivity with the token and does not call finish or super, so this screen stays
     * in the back stack.
     */
    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putString("sdkToken", sdkToken);
        startActivity(bundle, WorksActivity.class);

    }
}
