/*
 * Runs the picture-book screens (library menu, book list, detail, listening, reading aloud with
 * recording, submitting and the user's works) on books each test writes into server.data.
 * ownBooks() empties the books before every test and collects the shadow of every MediaPlayer the
 * app creates, so player() is always the newest. book() both stores a book and registers each
 * page's audio as playable, so it must run before a screen loads that book. Navigation is checked
 * with next(), which pops the next launched intent without running it; a test builds that screen
 * itself only when it has more to check there.
 */
package com.example.tedu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.tedu.Activity.*;
import com.google.gson.*;
import com.library.http.Http;
import com.library.widget.refreshlayout.RefreshLayout;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import okio.Okio;
import server.AppServer;

/** Picture books (jobs 13-20) on the test's own books. */
public class PictureBookTest extends AppTestBase {
    /**
     * Audio URLs are built on the local server's port, so they equal what the app gives the
     * player; T is sent as sdkToken and is also the key of the user's works.
     */
    static final String HOST = "http://localhost:" + AppServer.portFromSetting() + "/", T = "token123";
    /**
     * One entry per created player, in order of creation.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void ownBooks() {
        // Replaces the server's books with an empty array, so a test sees only the books it adds.
        server.data.add("books", new JsonArray());
        // Collects each new player's shadow for player() and hears().
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
    }

    /** Book id: its pages' audios play for 3 s. */
    void book(int id, String level, String type, int pages) {
        // Gson reads the unquoted keys and single quotes leniently; %2$s puts the level in twice.
        // book(7, "2", "1", 2) gives book_id 7, levels_id and book_level 2, type 1, name "Book 7"
        // and desc "About 7".
        JsonObject b = new Gson().fromJson(String.format("{book_id:%d,levels_id:%s,book_level:%2$s,type:%s,"
                + "book_name:'Book %1$d',book_cover:'files/c.png',des:'About %1$d',detail:[]}", id, level, type), JsonObject.class);
        for (int p = 0; p < pages; p++) {
            JsonObject o = new JsonObject();
            o.addProperty("img", "files/p.png");
            // A relative path that the app joins to its base URL, giving what mp3(id, p) returns.
            o.addProperty("audio", "files/" + id + "_" + p + ".mp3");
            b.getAsJsonArray("detail").add(o);
            // Without registered media info the shadow player could not prepare this source.
            playable(mp3(id, p), 3000);
        }
        server.data.getAsJsonArray("books").add(b);
    }

    static String mp3(int id, int p) {
        return HOST + "files/" + id + "_" + p + ".mp3";
    }

    static void playable(String src, int ms) {
        // MediaInfo takes the duration and the preparation delay, so these sources play for ms and
        // are ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** Starts a screen with the token and the book its caller sends. */
    static <A extends Activity> A start(Class<A> cls, String bookId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("sdkToken", T);
        // Leaves out bookId when it is null; setup() brings the screen to resumed.
        return Robolectric.buildActivity(cls, bookId == null ? i : i.putExtra("bookId", bookId)).setup().get();
    }

    /** Checks the next started screen (not started), its token and extras. */
    static Intent next(Class<?> cls, String... kv) {
        // Pops the next launched intent; with none, getComponent() fails the test.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        assertEquals(T, i.getStringExtra("sdkToken"));
        // kv holds pairs of extra name and expected value, such as "bookId", "7".
        for (int k = 0; k < kv.length; k += 2) assertEquals(kv[k + 1], i.getStringExtra(kv[k]));
        return i;
    }

    static View find(Object root, int id) {
        // An id of 0 means the given view itself, which is how a level row is clicked.
        return root instanceof Activity ? ((Activity) root).findViewById(id) : id == 0 ? (View) root : ((View) root).findViewById(id);
    }

    static void click(Object root, int id) {
        // performClick is true only when a click listener ran; idling then runs whatever the click
        // posted.
        assertTrue(find(root, id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    static boolean shown(Object root, int id) {
        return find(root, id).getVisibility() == View.VISIBLE;
    }

    ShadowMediaPlayer player() {
        return players.get(players.size() - 1);
    }

    void hears(String src) {
        // The source must match as well, since an earlier player may still be playing.
        waitUntil("playing " + src, () -> !players.isEmpty() && player().isReallyPlaying()
                && DataSource.toDataSource(src).equals(player().getDataSource()));
    }

    /** Page n (from 1) of a book screen's pager, once shown with its image. */
    static View page(Activity a, int n) {
        ViewPager vp = a.findViewById(R.id.viewPager);
        View[] found = new View[1];
        // ViewPager keeps neighbouring pages as children, so every child is scanned for a page
        // label that starts with "n/", such as "3/3".
        waitUntil("page " + n, () -> {
            for (int i = 0; i < vp.getChildCount(); i++) {
                if (text(vp.getChildAt(i), R.id.tv_page).startsWith(n + "/")) found[0] = vp.getChildAt(i);
            }
            // Waits for the image too, so callers get a page whose content has loaded.
            return found[0] != null && ((ImageView) find(found[0], R.id.iv)).getDrawable() != null;
        });
        return found[0];
    }

    /** A finger drag of dy pixels over v, held still before release (no fling). */
    static void drag(Activity a, View v, int dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Starts dy/2 from the centre, so the drag is centred: dy = -300 runs from 150 below the
        // centre to 150 above.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f - dy / 2f;
        for (int i = 0; i <= 12; i++) {             // down, moves, a still half second, up
            // Down at 0 ms, moves every 50 ms to 500 ms, each a tenth of dy further; then a still
            // move at 5500 ms and the release at 6000 ms, so the speed at release is zero.
            a.dispatchTouchEvent(MotionEvent.obtain(0, i * (i < 11 ? 50 : 500), i == 0 ? 0 : i == 12 ? 1 : 2, x, y + dy * Math.min(i, 10) / 10f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void libraryMenuOpensBooksSongsAndStoriesWithTheToken() {
        LibraryActivity lib = start(LibraryActivity.class, null);
        // The three menu entries open the book list and the music screen with type 1 and type 2,
        // each passing the token.
        click(lib, R.id.ll01);
        next(BookActivity.class);
        click(lib, R.id.ll02);
        next(MusicActivity.class, "type", "1");
        click(lib, R.id.ll03);
        next(MusicActivity.class, "type", "2");
    }

    @Test
    public void bookListPagesLevelsAndOpensBooks() {
        // Seventeen level-1 books fill a first page of 15, leaving 2 for page 2.
        for (int id = 1; id <= 17; id++) book(id, "1", "1", 1);
        book(18, "2", "2", 1);
        BookActivity list = start(BookActivity.class, null);
        RecyclerView levels = list.findViewById(R.id.rv_title), books = list.findViewById(R.id.rv_content);
        View refresh = list.findViewById(R.id.refresh_layout), scroll = list.findViewById(R.id.scroll);
        waitUntil("page 1", () -> books.getChildCount() == 15);
        // Only the selected level, the first, shows its arrow.
        assertTrue(shown(levels.getChildAt(0), R.id.item_jiantou));
        assertFalse(shown(levels.getChildAt(1), R.id.item_jiantou));

        drag(list, refresh, -300);      // scrolls to the end
        assertTrue(scroll.getScrollY() > 0);
        drag(list, refresh, -300);      // pull up: page 2 (2 books) onto the list, padded to 20
        waitUntil("page 2", () -> books.getChildCount() == 20);
        assertTrue(shown(books.getChildAt(16), R.id.item_card));
        // Page 2's two books are rows 15 and 16; from row 17 on the rows are padding with no card.
        assertFalse(shown(books.getChildAt(17), R.id.item_card));
        click(list, R.id.iv_top);
        assertEquals(0, scroll.getScrollY());
        drag(list, refresh, 300);       // pull down: page 1 again
        waitUntil("page 1 again", () -> books.getChildCount() == 15);

        click(books.getChildAt(0), R.id.item_card);
        next(BookDetailActivity.class, "bookId", "1");

        drag(list, refresh, -300);
        drag(list, refresh, -300);      // page 2 again, then another level: its page 1 only
        waitUntil("page 2 again", () -> books.getChildCount() == 20);
        // Clicks the level row itself, which shows only that level's first page.
        click(levels.getChildAt(1), 0);
        // Level 2's one book plus four padding rows give five.
        waitUntil("level 2", () -> books.getChildCount() == 5);
        assertTrue(shown(levels.getChildAt(1), R.id.item_jiantou));
        assertEquals("level 2", text(books.getChildAt(0), R.id.item_lv));
        assertFalse(shown(books.getChildAt(1), R.id.item_card));
        click(books.getChildAt(0), R.id.item_card);
        next(BookListenActivity.class, "bookId", "18");
        click(list, R.id.iv_works);
        // The works screen is built from the launched intent; both its back icon and system back
        // return to the book list.
        WorksActivity works = Robolectric.buildActivity(WorksActivity.class, next(WorksActivity.class)).setup().get();
        click(works, R.id.iv_back2);
        next(BookActivity.class);
        works.onBackPressed();
        next(BookActivity.class);
    }

    @Test
    public void detailShowsTheBookAndOpensListenAndReadAloud() {
        book(7, "2", "1", 2);
        BookDetailActivity detail = start(BookDetailActivity.class, "7");
        // The cover loading shows the detail has arrived before its texts are read.
        waitUntil("the cover", () -> ((ImageView) find(detail, R.id.iv_cover)).getDrawable() != null);
        assertEquals("Book 7", text(detail, R.id.tv_name));
        assertEquals("level 2", text(detail, R.id.tv_lv));
        assertEquals("About 7", text(detail, R.id.tv_desc));
        click(detail, R.id.iv_listen);
        next(BookListenActivity.class, "bookId", "7");
        click(detail, R.id.iv_mp);
        next(BookRecordActivity.class, "bookId", "7");
    }

    @Test
    public void listenPlaysEachPageAndTurnsOn() {
        book(9, "1", "2", 3);
        BookListenActivity listen = start(BookListenActivity.class, "9");
        ViewPager vp = listen.findViewById(R.id.viewPager);
        assertEquals("Book 9", text(page(listen, 1), R.id.tv_name));
        hears(mp3(9, 0));
        // When page 1's 3 s audio ends, the pager moves on and page 2 plays.
        hears(mp3(9, 1));               // page 1 ended: page 2 follows
        assertEquals(1, vp.getCurrentItem());
        click(page(listen, 2), R.id.iv_speaker);
        // The speaker toggles: the first click stops playback and the second starts it again.
        assertFalse(player().isReallyPlaying());
        click(page(listen, 2), R.id.iv_speaker);
        hears(mp3(9, 1));
        click(listen, R.id.iv_left);
        // Two presses from page 2 end on page 1, since the first page has nothing before it.
        click(listen, R.id.iv_left);
        assertEquals(0, vp.getCurrentItem());
        hears(mp3(9, 0));
        // Three presses from the first page stop at the last one, index 2.
        for (int i = 0; i < 3; i++) click(listen, R.id.iv_right2);
        assertEquals(2, vp.getCurrentItem());
        assertEquals("3/3", text(page(listen, 3), R.id.tv_page));
        hears(mp3(9, 2));
    }

    /** The whole way: read aloud, submit, my works, hear one's own recordings, Submit2's buttons. */
    @Test
    public void readAloudSubmitAndHearOwnWork() throws Exception {
        book(5, "1", "1", 2);
        BookRecordActivity rec = start(BookRecordActivity.class, "5");
        File dir = new File(rec.getExternalCacheDir(), "Record");
        hears(mp3(5, 0));
        for (int n = 0; n < 2; n++) {
            View p = page(rec, n + 1);
            click(p, R.id.iv_record);
            // While recording, the common buttons are hidden.
            assertFalse(shown(p, R.id.ll_common));
            // Real time passes so the recorder captures some audio.
            Thread.sleep(200);
            click(p, R.id.iv_record2);
            assertTrue(new File(dir, "5_" + n + ".raw").exists());
            File wav = new File(dir, "5_" + n + ".wav");
            // A WAV header is 44 bytes, so a longer file holds recorded data.
            assertTrue(wav.length() > 44);
            // Registered so the shadow player can play the recording for 500 ms.
            playable(wav.getPath(), 500);
            click(p, R.id.iv_play);
            hears(wav.getPath());
            waitUntil("own playback ends", () -> !player().isReallyPlaying());
            click(p, R.id.iv_speaker);
            hears(mp3(5, n));
            if (n == 0) {
                click(rec, R.id.iv_right2);
                click(page(rec, 2), R.id.iv_submit);
                // Submitting with only page 1 recorded is refused with a toast.
                assertEquals("录音未全部完成", ShadowToast.getTextOfLatestToast());
            }
        }
        click(page(rec, 2), R.id.iv_submit);
        SubmitActivity submit = nextScreen(SubmitActivity.class);
        // The submit screen gets the WAV paths in page order.
        assertEquals(Arrays.asList(dir + "/5_0.wav", dir + "/5_1.wav"), submit.getIntent().getStringArrayListExtra("fileUrl"));
        click(submit, R.id.save);
        WorksActivity works = nextScreen(WorksActivity.class);
        JsonArray answer = server.data.getAsJsonObject("works").getAsJsonObject(T).getAsJsonArray("5");
        String[] own = new String[2];
        for (int n = 0; n < 2; n++) {           // uploaded one after another, page by page
            own[n] = answer.get(n).getAsJsonObject().get("audio").getAsString();
            // An upload's name looks like files/upload/1_<digits>_5_0.wav; a failure shows the
            // actual URL.
            assertTrue(own[n], own[n].matches(HOST + "files/upload/" + (n + 1) + "_\\d+_5_" + n + "\\.wav"));
            assertArrayEquals(Files.readAllBytes(new File(dir, "5_" + n + ".wav").toPath()),
                    Okio.buffer(Okio.source(new URL(own[n]).openStream())).readByteArray());
            playable(own[n], 500);
        }
        click(submit, R.id.iv_record);
        next(BookRecordActivity.class, "bookId", "5");

        RecyclerView list = works.findViewById(R.id.rv_content);
        // One work plus four padding rows.
        waitUntil("my work", () -> list.getChildCount() == 5);
        assertFalse(shown(list.getChildAt(1), R.id.item_card));
        click(list.getChildAt(0), R.id.item_card);
        // A work opens listening in works mode, which plays the user's uploaded recordings in
        // turn.
        assertTrue(nextScreen(BookListenActivity.class).getIntent().getBooleanExtra("works", false));
        hears(own[0]);
        hears(own[1]);
        // When the last recording ends, Submit2Activity follows.
        Submit2Activity after = nextScreen(Submit2Activity.class);
        click(after, R.id.iv_replay);
        next(BookListenActivity.class, "bookId", "5");
        after.onBackPressed();
        next(WorksActivity.class);
        click(after, R.id.iv_back2);
        RecyclerView again = nextScreen(WorksActivity.class).findViewById(R.id.rv_content);
        waitUntil("my work again", () -> again.getChildCount() == 5);
        click(after, R.id.iv_record);   // read aloud again: the old recordings are gone, the check stays
        BookRecordActivity second = Robolectric.buildActivity(BookRecordActivity.class,
                next(BookRecordActivity.class, "bookId", "5")).setup().get();
        page(second, 1);                // the book is there: the arrow has a page to go to
        click(second, R.id.iv_right2);
        // Cleared so the check below cannot pass on the earlier toast.
        ShadowToast.reset();
        click(page(second, 2), R.id.iv_submit);
        assertEquals("录音未全部完成", ShadowToast.getTextOfLatestToast());
        // The record directory still exists but is empty.
        assertArrayEquals(new String[0], dir.list());
    }

    /** A failed pull-up stops the spinner, and the next pull-up asks for the same page again. */
    @Test
    public void aFailedLoadStopsTheSpinnerAndKeepsThePage() {
        JsonObject mine = new JsonObject();
        for (int id = 1; id <= 17; id++) {
            book(id, "1", "1", 1);
            // Gives the user a work for every book, so the works list also has 17 entries to page.
            mine.add("" + id, new JsonArray());
        }
        server.data.getAsJsonObject("works").add(T, mine);
        for (Class<? extends Activity> cls : Arrays.asList(BookActivity.class, WorksActivity.class)) {
            Activity a = start(cls, null);
            RecyclerView books = a.findViewById(R.id.rv_content);
            RefreshLayout refresh = a.findViewById(R.id.refresh_layout);
            waitUntil("page 1", () -> books.getChildCount() == 15);
            drag(a, refresh, -300);
            // With no books array, the server cannot answer the next page.
            JsonElement all = server.data.remove("books");     // the server fails the next load
            drag(a, refresh, -300);
            waitUntil("the spinner to stop", () -> !refresh.isRefreshing());
            server.data.add("books", all);
            drag(a, refresh, -300);
            // The retried pull-up loads page 2 and is not skipped.
            waitUntil("page 2", () -> books.getChildCount() == 20);
        }
    }

    /** Page audio (2 s to load) goes to the player on the main thread only, without holding it. */
    @Test
    public void pageAudioPlaysOnTheMainThreadWithoutHoldingIt() {
        Set<Thread> threads = ConcurrentHashMap.newKeySet();
        // Every source loads in 2 s and lasts 3 s; the thread that asks for media info is
        // recorded.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            threads.add(Thread.currentThread());
            return new ShadowMediaPlayer.MediaInfo(3000, 2000);
        });
        book(3, "1", "2", 2);
        JsonArray pages = server.data.getAsJsonArray("books").get(0).getAsJsonObject().getAsJsonArray("detail");
        for (int n = 0; n < 2; n++) pages.get(n).getAsJsonObject().addProperty("audio", "files/slow_" + n + ".mp3");
        for (Class<? extends Activity> cls : Arrays.asList(BookListenActivity.class, BookRecordActivity.class)) {
            Activity a = start(cls, "3");
            hears(HOST + "files/slow_0.mp3");
            click(page(a, 1), R.id.iv_speaker);             // stops
            long t = SystemClock.uptimeMillis();
            click(page(a, 1), R.id.iv_speaker);             // plays again
            // Restarting the page audio must cost under 1000 ms of the looper clock, so the main
            // thread does not wait through the 2 s load.
            assertTrue(SystemClock.uptimeMillis() - t < 1000);
            click(a, R.id.iv_right2);
            hears(HOST + "files/slow_1.mp3");
            // Media info was only ever asked for on the main thread, across both screens.
            assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), threads);
        }
    }

    /** The next-page arrow before the book is there does nothing; leaving while recording stops the recorder. */
    @Test
    public void arrowsWaitForTheBookAndLeavingStopsTheRecording() throws Exception {
        for (Class<? extends Activity> cls : Arrays.asList(BookListenActivity.class, BookRecordActivity.class)) {
            // Book 99 does not exist, so the arrow has no pages; performClick still must find a
            // listener.
            click(start(cls, "99"), R.id.iv_right2);         // no such book: no detail
        }
        book(4, "1", "1", 1);
        ActivityController<BookRecordActivity> c = Robolectric.buildActivity(BookRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookRecordActivity.class).putExtra("sdkToken", T).putExtra("bookId", "4")).setup();
        click(page(c.get(), 1), R.id.iv_record);
        Thread.sleep(100);
        // Leaving while recording stops the recorder, which writes its WAV.
        c.pause().stop().destroy();                         // the recorder stops: its wav is written
        assertTrue(new File(c.get().getExternalCacheDir(), "Record/4_0.wav").length() > 44);
    }

    /** Saving twice submits the recordings once each time; an error answer to an upload closes the dialog. */
    @Test
    public void saveSubmitsEachRecordingOnceAndAnUploadErrorClosesTheDialog() throws Exception {
        book(6, "1", "1", 2);
        ArrayList<String> wavs = new ArrayList<>();
        for (int n = 0; n < 2; n++) {
            File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "6_" + n + ".wav");
            // Three bytes are enough, since only the upload is checked.
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            wavs.add(f.getPath());
        }
        SubmitActivity s = Robolectric.buildActivity(SubmitActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SubmitActivity.class).putExtra("sdkToken", T).putExtra("bookId", "6").putStringArrayListExtra("fileUrl", wavs)).setup().get();
        for (int k = 0; k < 2; k++) {
            click(s, R.id.save);
            nextScreen(WorksActivity.class);
        }
        // Two saves leave two entries, one per page, not four.
        assertEquals(2, server.data.getAsJsonObject("works").getAsJsonObject(T).getAsJsonArray("6").size());
        String base = Http.baseUrl;
        // Http.baseUrl is static, so it is put back in finally whether or not the checks pass.
        Http.baseUrl = HOST + "none/";                       // the upload is answered 404
        try {
            assertTrue(s.findViewById(R.id.save).performClick());
            // The upload dialog shows at the click and must close once the 404 arrives.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            waitUntil("the dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Http.baseUrl = base;
        }
    }
}
