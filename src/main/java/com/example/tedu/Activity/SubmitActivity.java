/*
 * Uploads a list of recorded audio files one at a time, then submits their server URLs as the
 * answer for a book. The recorded paths arrive in the fileUrl bundle list. Pressing save calls
 * submit at Index; each successful upload adds the returned URL to networkUrl and moves on to the
 * next file. After the last file, Submit sends the collected list as JSON through submitWorks.
 * Index and networkUrl hold the chain's state and are reset when it ends. Each request is signed
 * the same way: sorted key=value pairs joined by &, suffix appended, then MD5.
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
import com.example.tedu.Dto.Mp3Dto;
import com.example.tedu.R;
import com.example.tedu.Util.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.library.activity.BaseActivity;
import com.library.http.CallBack;
import com.library.http.Http;
import com.library.utils.LogUtil;
import com.library.utils.glide.GlideUtil;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SubmitActivity extends BaseActivity {
    // Appended to the sorted request parameters before hashing to form the signature
    private static final String suffix = "SIGN_SALT_PLACEHOLDER";

    private String TAG = "SubmitActivity";
    @BindView(R.id.iv_back2)
    ImageView ivBack2;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.save)
    ImageView save;
    @BindView(R.id.iv_record)
    ImageView ivRecord;


    private String bookId = "";
    /**
     * Local recording paths in upload order; replaced by the bundle list, which the save handler
     * indexes directly.
     */
    private List<String> fileUrl = new ArrayList<>();
    private List<AudioDto> networkUrl = new ArrayList<>();
    /**
     * Position of the file being uploaded. It stays put on failure, so the next save retries that
     * same file.
     */
    private int Index = 0;
    private String sdkToken = "";

    @Override
    protected void onGetBundle(Bundle bundle) {
        bookId = bundle.getString("bookId", "");
        fileUrl = bundle.getStringArrayList("fileUrl");
        sdkToken = bundle.getString("sdkToken", "");
    }

    @Override
    protected int getViewId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Tablets and phones get separate layouts; each must contain every bound id.
        if(Util.isPad(this)){
            return R.layout.activity_submit;
        }else{
            return R.layout.activity_submit_phone;
        }

    }

    @Override  
    protected void init(Bundle savedInstanceState) {
        Index = 0;
        getData();
    }

    /**
     * Uses the same signature recipe as submit but includes book_id, so the keys sort to book_id,
     * sdk_token, time.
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
        Api.mApi.getBookDetail(sdkToken, md5Sign, timeStamp, bookId).enqueue(new CallBack<BookDetailDto>() {
            @Override
            public void success(BookDetailDto result) {
                GlideUtil.loadPicture(result.getBook_cover(), ivCover);
            }

            @Override
            public void fail(String resultCode, String message) {

            }
        });
    }



    @OnClick({R.id.iv_back2, R.id.iv_record, R.id.save})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.iv_back2:
                // Back simply finishes here, unlike Submit2Activity, which opens WorksActivity.
                finish();
                break;
            case R.id.save:
                // With an empty fileUrl list, get(0) throws IndexOutOfBoundsException.
                submit(new File(fileUrl.get(Index)));
                break;
            case R.id.iv_record:
                Bundle bundle = new Bundle();
                bundle.putString("bookId", bookId);
                bundle.putString("sdkToken", sdkToken);
                Hawk.put("replay", true);
                startActivity(bundle, BookRecordActivity.class);
                break;
        }
    }

    /**
     * Here the sign covers only sdk_token and time, e.g. "sdk_token=T&time=123" plus suffix; the
     * file part is not signed.
     */
    private void submit(File file) {
        showLoading();
        String timeStamp = System.currentTimeMillis() + "";
        Map<String, String> map = new HashMap<>();
        map.put("sdk_token", sdkToken);
        map.put("time", timeStamp);
        Map<String, String> maps = Util.sortByKeyAsc(map);
        String str = "";
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            str += entry.getKey() + "=" + entry.getValue() + "&";
        }
        String sign = str.substring(0, str.length() - 1) + suffix;
        String md5Sign = Util.md5Decode32(sign);
        OkHttpClient client = new OkHttpClient();

        // Streams the file as a raw octet-stream part. Its form file name gets a millisecond
        // prefix, e.g. 123_rec.wav.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("sdk_token", sdkToken)
                .addFormDataPart("time", timeStamp)
                .addFormDataPart("sign", md5Sign)
                .addFormDataPart("file", System.currentTimeMillis() + "_" + file.getName(), body)
                .build();

        Request request = new Request.Builder()
                .url(Http.baseUrl + "user/?method=evaluating.uploadVoice")
                .post(requestBody)
                .build();
        // OkHttp runs these callbacks on a background thread, not the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissLoading();
                LogUtil.e("失败：" + call.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole reply body and closes it.
                String rs = response.body().string();
                Gson gson = new Gson();
                String url;
                try {
                    Mp3Dto mp3Dto = gson.fromJson(rs, Mp3Dto.class);
                    url = mp3Dto.getData().getData();
                } catch (RuntimeException e) {//出错的状态或没有 data 的回答: 按失败处理
                    onFailure(call, new IOException(rs, e));
                    return;
                }
                networkUrl.add(new AudioDto(url));
                LogUtil.e(TAG, "网络路径：" + url);
                // Example with 3 files: the replies for Index 0 and 1 move on to the next file,
                // and the reply for Index 2 equals size minus 1 and triggers Submit. Submit turns
                // networkUrl into JSON right away, before the clear below runs.
                if (Index == fileUrl.size() - 1) {
                    dismissLoading();
                    Submit();
                    Index = 0;
                    networkUrl.clear();
                } else {
                    Index++;
                    submit(new File(fileUrl.get(Index)));
                }
            }
        });
    }

    private void Submit() {
        // With HTML escaping off, characters such as = and & in the URLs stay literal. replaceAll
        // then strips every backslash from the JSON text.
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(networkUrl);
        json = json.replaceAll("\\\\", "");
        LogUtil.e(TAG, "JSON:" + json);
        String timeStamp = System.currentTimeMillis() + "";
        Map<String, String> map = new HashMap<>();
        map.put("sdk_token", sdkToken);
        map.put("book_id", bookId);
        // answer is signed with exactly the string that is sent as the form value, so any change
        // to json must happen before this point.
        map.put("answer", json);
        map.put("time", timeStamp);
        Map<String, String> maps = Util.sortByKeyAsc(map);
        String str = "";
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            str += entry.getKey() + "=" + entry.getValue() + "&";
        }
        String sign = str.substring(0, str.length() - 1) + suffix;
        String md5Sign = Util.md5Decode32(sign);

        Api.mApi.submitWorks(sdkToken, md5Sign, timeStamp, bookId, json).enqueue(new CallBack<String>() {


            @Override
            public void success(String result) {
                LogUtil.e(TAG, result.toString());

                Bundle bundle = new Bundle();
                bundle.putString("sdkToken", sdkToken);
                // On success, WorksActivity opens with the token; the reply body is only logged.
                startActivity(bundle, WorksActivity.class);
            }

            @Override
            public void fail(String resultCode, String message) {
                LogUtil.e(TAG, message.toString());
            }
        });
    }
}
