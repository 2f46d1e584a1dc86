/*
 * Shows a book's pages as swipeable fragments and plays each page's audio clip in turn. Launch
 * extras supply the token, book id and mode flags, and init creates the player and requests the
 * book detail with a signed request. The success callback builds one fragment per detail entry,
 * attaches the pager adapter and page listener, and starts the first clip. pageIndex is shared by
 * the arrow buttons, the page listener and the player callbacks: selecting a page plays its clip,
 * and a finished clip advances the pager. At the last page, works mode opens Submit2Activity.
 */
package com.example.tedu.Activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tedu.Api.Api;
import com.example.tedu.Dto.BookDetailDto;
import com.example.tedu.Listener.BookListener;
import com.example.tedu.R;
import com.example.tedu.Util.Util;
import com.library.activity.BaseActivity;
import com.library.http.CallBack;
import com.library.utils.LogUtil;
import com.library.utils.glide.GlideUtil;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BookListenActivity extends BaseActivity {
    private String TAG = "BookListenActivity";
    private String sdkToken = "";
    private String bookId = "";
    @BindView(R.id.iv_back2)
    ImageView ivBack2;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Zero-based current page, kept in step with the pager by onPageSelected and the arrow
     * buttons; autoPlay reads it to pick the clip and the fragment whose speaker icon changes.
     */
    private int pageIndex = 0;

    private MediaPlayer mediaPlayer; //音频播放器
    private BookDetailDto bookDetailDto;

    /**
     * When true, audio comes from the answer list instead of the detail list, and finishing the
     * last page opens the submit screen.
     */
    private boolean works = false;
    private boolean replay = false;

    /**
     * Filled only in the success callback, in page order, so fragments.get(i) is the page shown at
     * pager position i.
     */
    List<BookListenFragment> fragments = new ArrayList<>();

    private ThreadPoolExecutor threadPoolExecutor;

    @Override
    protected void onGetBundle(Bundle bundle) {
        // Missing keys fall back to empty strings and false, so a launch without extras still
        // sends a request with an empty id and token.
        sdkToken = bundle.getString("sdkToken", "");
        bookId = bundle.getString("bookId", "");
        works = bundle.getBoolean("works", false);
        replay = bundle.getBoolean("replay", false);
    }

    /**
     * Sets the window to fullscreen before the layout is chosen, then returns the tablet or phone
     * layout depending on Util.isPad.
     */
    @Override
    protected int getViewId() {
        //设置状态栏全屏模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Util.isPad(BookListenActivity.this)) {
            return R.layout.activity_book_listen;
        } else {
            return R.layout.activity_book_listen_phone;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mediaPlayer = new MediaPlayer();
        threadPoolExecutor = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(50));

        getData();
    }

    @Override
    protected void onStart() {
        LogUtil.e(TAG, "onStart:replay:" + replay);
        // Reads the stored "replay" flag rather than the field; when set, it returns to the first
        // page and clears the flag so the jump happens only once.
        if (Hawk.get("replay", false) == true) {
            viewPager.setCurrentItem(0);
            Hawk.put("replay", false);
        }
        super.onStart();
    }

    private void getData() {
        // The same timestamp goes into the sign and into the request, so both sides hash the same
        // value.
        long time = System.currentTimeMillis();
        //组合加密后的sign串，参数按键名升序排列
        String sign = "";
        // Parameters are joined in ascending key order; bookId "7", sdkToken "abc" and time 1000
        // give "book_id=7&sdk_token=abc&time=1000", which then gets a fixed suffix and goes
        // through Util.md5Decode32.
        sign = sign + "book_id=" + bookId + "&";
        sign = sign + "sdk_token=" + sdkToken + "&";
        sign = sign + "time=" + time;
        sign = Util.md5Decode32(sign + "SIGN_SALT_PLACEHOLDER");
        getBookDetail(sdkToken, sign, time + "", bookId);
    }

    private void getBookDetail(String sdkToken, String sign, String time, String bookId) {
        Api.mApi.getBookDetail(sdkToken, sign, time, bookId)
                .enqueue(new CallBack<BookDetailDto>() {
                    @Override
                    public void success(BookDetailDto response) {
                        // Kept so autoPlay, the completion handler and the right arrow can read
                        // the page lists.
                        bookDetailDto = response;
                        for (int i = 0; i < response.getDetail().size(); i++) {
                            BookListenFragment fragment = BookListenFragment.getInstance(response, i);
                            // Tapping a speaker stops playback and restores the idle icon if a
                            // clip is playing; otherwise it replays the clip for the activity's
                            // pageIndex, not for the page index passed in.
                            fragment.setOnClickListener(new BookListener() {
                                @Override
                                public void OnClickListener(View v, int clickId, int pageIndex) {
                                    if (mediaPlayer.isPlaying()) {
                                        GlideUtil.loadPicture(R.mipmap.speaker, (ImageView) v);
                                        mediaPlayer.stop();
                                    } else {
                                        autoPlay();
                                    }
                                }
                            });
                            fragments.add(fragment);
                        }

                        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                            @Override
                            public Fragment getItem(int position) {
                                return fragments.get(position);
                            }

                            @Override
                            public int getCount() {
                                // Uses the detail size, which equals the number of fragments built
                                // above.
                                return response.getDetail().size();
                            }
                        });

                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                // pageIndex must be updated before autoPlay, because autoPlay
                                // loads the clip for that index. Arrow taps and finished clips
                                // reach this through setCurrentItem.
                                pageIndex = position;
                                autoPlay();
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });

                        // Starts page 0 directly, because onPageSelected is not called for the
                        // page that is shown first.
                        autoPlay();
                    }

                    @Override
                    public void fail(String code, String message) {

                    }
                });
    }

    @OnClick({R.id.iv_back2, R.id.iv_left, R.id.iv_right2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back2:
                finish();
                break;
            case R.id.iv_left:
                // The left arrow stops at index 0. The right arrow needs loaded data and stops at
                // the last index, so with 5 pages it goes no further than 4.
                if (pageIndex != 0) {
                    pageIndex--;
                    viewPager.setCurrentItem(pageIndex);
                }
                break;
            case R.id.iv_right2:
                if (bookDetailDto != null && pageIndex != bookDetailDto.getDetail().size() - 1) {
                    pageIndex++;
                    viewPager.setCurrentItem(pageIndex);
                }
                break;
        }
    }

    public void autoPlay() {
        try {
            // reset puts the player back in the idle state, which setDataSource requires, so a
            // clip can be switched while another is playing or finished.
            mediaPlayer.reset();//重置音频
            if (works) {
                mediaPlayer.setDataSource(bookDetailDto.getAnswer().get(pageIndex).getAudio()); //设置音频路径
            } else {
                mediaPlayer.setDataSource(bookDetailDto.getDetail().get(pageIndex).getAudio()); //设置音频路径
            }
            // Preparation runs in the background; playback starts only in the prepared listener
            // below.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //准备好后统一进行播放
        mediaPlayer.setOnPreparedListener(mediaPlayer -> {
            GlideUtil.loadPicture(R.drawable.listening, fragments.get(pageIndex).ivSpeaker);
            mediaPlayer.start();
        });

        //音频播放结束时再切换下一条音频
        mediaPlayer.setOnCompletionListener(mediaPlayer -> {
            GlideUtil.loadPicture(R.mipmap.speaker, fragments.get(pageIndex).ivSpeaker);
            // On the last page the chain stops, and in works mode the submit screen opens with the
            // same book id and token. On other pages, advancing the pager fires onPageSelected,
            // which calls autoPlay for the next clip.
            if (pageIndex == bookDetailDto.getDetail().size() - 1) {
                if (works) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bookId", bookId);
                    bundle.putString("sdkToken", sdkToken);
                    startActivity(bundle, Submit2Activity.class);
                }
            } else {
                pageIndex++;
                viewPager.setCurrentItem(pageIndex);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releasing frees the player's native resources. The null check covers a destroy after the
        // field was already cleared.
        if (mediaPlayer != null) {
            mediaPlayer.release();  //释放资源
            mediaPlayer = null;
        }
        threadPoolExecutor.shutdown();
        super.onDestroy();
    }
}
