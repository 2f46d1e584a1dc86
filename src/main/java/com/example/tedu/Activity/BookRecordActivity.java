/*
 * Runs a page-by-page read-along screen. It fetches a book's pages with a signed request, builds
 * one BookRecordFragment per page inside a ViewPager, and plays each page's audio when the page is
 * selected. The user can record, replay and finally submit a recording for each page. All playback
 * goes through a single MediaPlayer, where the playing and playingSelf flags tell whether book
 * audio or the user's own recording is active, and pageIndex names the current page for file names
 * and icon updates. Fragments report taps back through one listener set in getData, so this
 * activity owns all audio and recording state.
 */
package com.example.tedu.Activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tedu.Api.Api;
import com.example.tedu.Dto.BookDetailDto;
import com.example.tedu.R;
import com.example.tedu.Util.AudioRecordFunc;
import com.example.tedu.Util.Util;
import com.library.activity.BaseActivity;
import com.library.http.CallBack;
import com.library.utils.glide.GlideUtil;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BookRecordActivity extends BaseActivity {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private String sdkToken = "", bookId = "";
    /**
     * Zero-based page currently shown. It is kept in step by onPageSelected and the arrow buttons,
     * and it picks the audio URL, the recording file name and the fragment whose icons change.
     */
    private int pageIndex = 0;
    /**
     * playing is set while book audio runs and playingSelf while the user's own recording runs.
     * Both drive the same mediaPlayer, so the click handlers stop one before starting the other.
     */
    private boolean playing = false, playingSelf = false;
    private MediaPlayer mediaPlayer;
    private ThreadPoolExecutor threadPoolExecutor;
    /**
     * One fragment per page in page order, so index i is both the page index and the adapter
     * position.
     */
    List<BookRecordFragment> fragments = new ArrayList<>();
    /**
     * The Record folder, listed in the submit branch to count recordings.
     */
    private File file;
    private BookDetailDto bookDetailDto;
    private AudioRecordFunc audioRecordFunc;

    private boolean record;
    private String locationRecord, nameRecord;
    /**
     * Recording paths handed to SubmitActivity; cleared and rebuilt on each submit.
     */
    private ArrayList<String> fileUrl = new ArrayList<>();

    @Override
    protected void onGetBundle(Bundle bundle) {
        // Missing extras fall back to empty strings and false, and getData then sends an empty
        // token and book id.
        sdkToken = bundle.getString("sdkToken", "");
        bookId = bundle.getString("bookId", "");
        record = bundle.getBoolean("record", false);
    }

    @Override
    protected int getViewId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        // Picks the tablet or phone layout variant from Util.isPad.
        return Util.isPad(this) ? R.layout.activity_book_record : R.layout.activity_book_record_pphone;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        //录音的组装
        locationRecord = getExternalCacheDir().getAbsolutePath() + "/Record";
        // Created here and shut down in onDestroy.
        threadPoolExecutor = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(50));
        file = new File(locationRecord);
        // An existing Record folder is passed to Util.deleteFile, otherwise the folder is created,
        // so leftover recordings are cleared before the file count in the submit branch.
        if (Util.fileIsExists(locationRecord)) {
            Util.deleteFile(new File(locationRecord));
        } else {
            file.mkdir();
        }
        // The player must exist before getData runs, since its success callback calls autoPlay.
        mediaPlayer = new MediaPlayer();
        audioRecordFunc = AudioRecordFunc.getInstance();
        getData();
    }

    @Override
    protected void onStart() {
        // When the stored record flag is set, this returns to the first page and stores replay as
        // false, before super.onStart runs.
        if (Hawk.get("record", false)) {
            viewPager.setCurrentItem(0);
            Hawk.put("replay", false);
        }
        super.onStart();
    }

    /**
     * Builds the signed request. On success it creates the fragments, wires their taps, installs
     * the adapter and page listener, and starts the first page's audio. A failure does nothing,
     * which leaves the ViewPager empty.
     */
    private void getData() {
        //排序签名
        long time = System.currentTimeMillis();
        Map<String, String> map = new HashMap<>();
        map.put("sdk_token", sdkToken);
        map.put("book_id", bookId);
        map.put("time", String.valueOf(time));

        String sign = "";
        // Joins the parameters as key=value pairs separated by &, in the order Util.sortByKeyAsc
        // yields, e.g. book_id=7&sdk_token=t&time=123 once the trailing & is cut below.
        for (Map.Entry<String, String> entry : Util.sortByKeyAsc(map).entrySet()) {
            sign += entry.getKey() + "=" + entry.getValue() + "&";
        }
        sign = sign.substring(0, sign.length() - 1);
        // The secret is appended directly after the query text, and the whole string is hashed
        // with Util.md5Decode32 to form sign.
        sign = sign + "YOUR_SIGN_SECRET";
        sign = Util.md5Decode32(sign);

        //获取伴读信息
        Api.mApi.getBookDetail(sdkToken, sign, String.valueOf(time), bookId).enqueue(new CallBack<BookDetailDto>() {
            @Override
            public void success(BookDetailDto response) {
                // Stored before any tap handler or autoPlay can run, since both read it.
                bookDetailDto = response;
                for (int i = 0; i < response.getDetail().size(); i++) {
                    BookRecordFragment instance = BookRecordFragment.getInstance(response, i);
                    // pos is the tapping fragment's own page and drives the icon updates, while
                    // file names use pageIndex; the two agree when the tap comes from the visible
                    // page.
                    instance.setOnClickListener((v, id, pos) -> {
                        switch (id) {
                            case R.id.iv_speaker:
                                // Speaker tap: if the user's recording is flagged as playing, it
                                // is stopped and book audio starts. Otherwise the tap toggles book
                                // audio off or on.
                                if (playingSelf) {
                                    if (mediaPlayer.isPlaying()) {
                                        mediaPlayer.stop();
                                        GlideUtil.loadPicture(R.mipmap.bofang, fragments.get(pos).ivPlay);
                                        playingSelf = false;
                                    }
                                    autoPlay();
                                } else {
                                    if (playing) {
                                        if (mediaPlayer.isPlaying()) {
                                            mediaPlayer.stop();
                                            GlideUtil.loadPicture(R.mipmap.speaker, fragments.get(pos).ivSpeaker);
                                            playing = false;
                                        }
                                    } else {
                                        autoPlay();
                                    }
                                }
                                break;
                            case R.id.iv_play:
                                // Play tap: if the user's recording is playing, it is stopped.
                                // Otherwise book audio is stopped if it is running, and this
                                // page's recording plays.
                                if (playingSelf) {
                                    if (mediaPlayer.isPlaying()) {
                                        mediaPlayer.stop();
                                        GlideUtil.loadPicture(R.mipmap.bofang, fragments.get(pos).ivPlay);
                                        playingSelf = false;
                                    }
                                } else {
                                    if (playing) {
                                        if (mediaPlayer.isPlaying()) {
                                            mediaPlayer.stop();
                                            GlideUtil.loadPicture(R.mipmap.speaker, fragments.get(pos).ivSpeaker);
                                            playing = false;
                                        }
                                        PlaySelf();
                                    } else {
                                        PlaySelf();
                                    }
                                }
                                break;
                            case R.id.iv_record:
//                                停止播放
                                if (playing) {
                                    if (mediaPlayer.isPlaying()) {
                                        mediaPlayer.stop();
                                        GlideUtil.loadPicture(R.mipmap.speaker, fragments.get(pos).ivSpeaker);
                                        playing = false;
                                    }
                                }
                                if (playingSelf) {
                                    if (mediaPlayer.isPlaying()) {
                                        mediaPlayer.stop();
                                        GlideUtil.loadPicture(R.mipmap.bofang, fragments.get(pos).ivPlay);
                                        playingSelf = false;
                                    }
                                }
                                // Deletes the earlier take for this page so the new one replaces
                                // it. startRecordAndFile receives the same bookId_page name
                                // without the .wav extension.
                                nameRecord = bookId + "_" + pageIndex + ".wav";
                                if (Util.fileIsExists(locationRecord + "/" + nameRecord)) {
                                    Util.deleteFile(new File(locationRecord + "/" + nameRecord));
                                }
                                audioRecordFunc.startRecordAndFile(BookRecordActivity.this, bookId + "_" + pageIndex);
                                // Hides the common button row and shows the animated recording
                                // indicator until iv_record2 is tapped.
                                fragments.get(pos).llCommon.setVisibility(View.GONE);
                                fragments.get(pos).ivRecord2.setVisibility(View.VISIBLE);
                                GlideUtil.loadPicture(R.drawable.luyinzhong2, fragments.get(pos).ivRecord2);
                                break;
                            case R.id.iv_record2:
                                // Stopping the recording restores the button row and reveals the
                                // play button so the new take can be replayed.
                                audioRecordFunc.stopRecordAndFile();
                                fragments.get(pos).llCommon.setVisibility(View.VISIBLE);
                                fragments.get(pos).ivRecord2.setVisibility(View.GONE);
                                GlideUtil.loadPicture(R.mipmap.mp2, fragments.get(pos).ivRecord2);
                                fragments.get(pos).ivPlay.setVisibility(View.VISIBLE);
                                break;
                            case R.id.iv_submit:
                                if (playing) {
                                    if (mediaPlayer.isPlaying()) {
                                        mediaPlayer.stop();
                                        GlideUtil.loadPicture(R.mipmap.speaker, fragments.get(pos).ivSpeaker);
                                        playing = false;
                                    }
                                }
                                if (file.isDirectory()) {
                                    File[] files = file.listFiles();
                                    // Submits only when the Record folder holds exactly twice as
                                    // many entries as there are pages, e.g. 5 pages need 10
                                    // entries; otherwise a toast says recording is unfinished.
                                    // Only the count is compared, not the file names.
                                    if (files.length != bookDetailDto.getDetail().size() * 2) {
                                        showToast("录音未全部完成");
                                    } else {
                                        submit();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    });
                    fragments.add(instance);
                }
                // Each adapter position maps to the fragment at the same index. getCount uses the
                // response size, which equals fragments.size() after the loop.
                viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        return fragments.get(position);
                    }

                    @Override
                    public int getCount() {
                        return response.getDetail().size();
                    }
                });
                //翻页自动播放
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps pageIndex in step with swipes and arrow moves, then plays the new
                        // page's audio.
                        pageIndex = position;
                        autoPlay();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Starts the first page's audio right away, since onPageSelected does not fire for
                // the page shown when the adapter is set.
                autoPlay();
            }

            @Override
            public void fail(String code, String message) {

            }
        });

    }

    /**
     * Resets the shared player and loads the current page's audio URL with prepareAsync. The
     * listeners attached afterward start playback, show the listening animation on the current
     * fragment's speaker icon and set playing; on completion they restore the icon and clear
     * playing. An IOException is only printed.
     */
    private void autoPlay() {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(bookDetailDto.getDetail().get(pageIndex).getAudio());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            mediaPlayer.start();
            GlideUtil.loadPicture(R.drawable.listening, fragments.get(pageIndex).ivSpeaker);
            playing = true;
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            GlideUtil.loadPicture(R.mipmap.speaker, fragments.get(pageIndex).ivSpeaker);
            playing = false;
        });
    }

    @OnClick({R.id.iv_back2, R.id.iv_left, R.id.iv_right2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back2:
                finish();
                break;
//                伴读后退
            case R.id.iv_left:
                // Changes pageIndex and moves the ViewPager; the resulting onPageSelected sets
                // pageIndex again and plays that page.
                if (pageIndex != 0) {
                    pageIndex = pageIndex - 1;
                    viewPager.setCurrentItem(pageIndex);
                }
                break;
//                伴读前进
            case R.id.iv_right2:
                // The null check covers taps before the book data has loaded; the last page is at
                // size - 1.
                if (bookDetailDto != null && pageIndex != bookDetailDto.getDetail().size() - 1) {
                    pageIndex = pageIndex + 1;
                    viewPager.setCurrentItem(pageIndex);
                }
                break;
        }
    }

    /**
     * Passes bookId, sdkToken and one path per page, starting with page 0, to SubmitActivity.
     */
    private void submit() {
        fileUrl.clear();
        for (int i = 0; i < bookDetailDto.getDetail().size(); i++) {//按页的顺序 (listFiles 没有顺序)
            fileUrl.add(locationRecord + "/" + bookId + "_" + i + ".wav");
        }
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putStringArrayList("fileUrl", fileUrl);
        bundle.putString("sdkToken", sdkToken);
        startActivity(bundle, SubmitActivity.class);
    }

    @Override
    public void onDestroy() {
        // Releases and nulls the player, then shuts down the pool and stops any ongoing recording
        // before the base class teardown.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        threadPoolExecutor.shutdown();
        audioRecordFunc.stopRecordAndFile();
        super.onDestroy();
    }

    /**
     * Plays this page's recording through the shared player, prepared synchronously. A toast asks
     * the user to record again if the file is gone. The listeners show the playing icon on the
     * play button and set playingSelf, then reset both on completion.
     */
    private void PlaySelf() {
        if (!Util.fileIsExists(locationRecord + "/" + bookId + "_" + pageIndex + ".wav")) {
            showToast("录音文件已不存在,请重新录音");
            return;
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(locationRecord + "/" + bookId + "_" + pageIndex + ".wav");
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            mediaPlayer.start();
            GlideUtil.loadPicture(R.drawable.bofangzhong, fragments.get(pageIndex).ivPlay);
            playingSelf = true;
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            GlideUtil.loadPicture(R.mipmap.bofang, fragments.get(pageIndex).ivPlay);
            playingSelf = false;
        });
    }

}
