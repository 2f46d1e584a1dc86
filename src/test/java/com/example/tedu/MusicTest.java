/*
 * Drives the music screen through the library menu against the test server's "music" list, with
 * ShadowMediaPlayer given a duration for each track URL. serve fills the list, registers each
 * track's media info, collects every created player in players and pauses the Choreographer, so
 * frames and the cover's turn advance only as the clock is idled. open clicks a menu entry,
 * follows the Intent it started into MusicActivity, and keeps controller and music for the test.
 * The tests then move time with idle to drive playback, the progress timer, track changes and play
 * modes. Most checks go through players.get(0), the first player the screen creates.
 */
package com.example.tedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tedu.Activity.LibraryActivity;
import com.example.tedu.Activity.MusicActivity;
import com.example.tedu.View.VerticalSeekBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** Job 21: songs and stories from the library menu. */
public class MusicTest extends AppTestBase {
    /**
     * Player shadows in the order they are created; the tests read only the first, so the screen
     * is expected to keep one player across tracks.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<MusicActivity> controller;
    private MusicActivity music;

    /** The server's music list (type, name pairs); item i lasts 10 + i minutes. */
    private void serve(String... typeAndName) {
        JsonArray list = new JsonArray();
        // Items are read two values at a time; an odd last value is dropped.
        for (int i = 0; i < typeAndName.length / 2; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("type", typeAndName[2 * i]);
            m.addProperty("name", typeAndName[2 * i + 1]);
            m.addProperty("img", "files/music/" + i + ".png");
            m.addProperty("voice", "files/music/" + i + ".mp3");
            list.add(m);
            // The URL must match the one the app builds from the voice path and the server's port,
            // or the player has no info for it. MediaInfo takes the duration first, e.g. (10 + 2)
            // * 60000 = 720000 ms for item 2, then a 100 ms preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:"
                    + AppServer.portFromSetting() + "/files/music/" + i + ".mp3"), new MediaInfo((10 + i) * 60000, 100));
        }
        server.data.add("music", list);
        // The listener fills players as the screen creates MediaPlayers.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowChoreographer.setPaused(true); // frames as time passes, so the cover turns with the clock
    }

    /** Opens the library menu entry, as the user does, and waits for the list. */
    private RecyclerView open(int entry) {
        // The library screen is started with a token extra, and its click is expected to pass that
        // on in the Intent it starts.
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class,
                new Intent().putExtra("sdkToken", "token123")).setup().get();
        library.findViewById(entry).performClick();
        // The Intent the click started is reused, extras and all, to build MusicActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(MusicActivity.class, next).setup();
        music = controller.get();
        RecyclerView rv = music.findViewById(R.id.rv_music);
        waitUntil("the list", () -> rv.getChildCount() > 0);
        return rv;
    }

    private String text(int id) {
        return ((TextView) music.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        music.findViewById(id).performClick();
    }

    private void waitPlaying(String name) {
        // Both the name and the player are checked, because the name can change before the player
        // has prepared and started.
        waitUntil(name + " playing", () -> text(R.id.tv_musicName).equals(name) && players.get(0).isReallyPlaying());
    }

    private static int nameColor(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.item_name)).getCurrentTextColor();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action, float x, float y) {
        // Down and up share one timestamp, taken from the clock the looper is idled on.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void songsPlayPauseSeekVolumeAndLeave() throws Exception {
        // Only type "1" items are songs, so the list shows Twinkle, Bingo and Baa Baa, with Bingo
        // in row 1.
        serve("1", "Twinkle", "2", "Three Pigs", "1", "Bingo", "1", "Baa Baa");
        RecyclerView rv = open(R.id.ll02);
        assertEquals(3, rv.getChildCount());
        assertEquals("Bingo", ((TextView) rv.getChildAt(1).findViewById(R.id.item_name)).getText().toString());

        rv.getChildAt(1).performClick();
        waitPlaying("Bingo");
        // Bingo is item 2 in serve, so it lasts (10 + 2) minutes, shown as "12:00".
        assertEquals("12:00", text(R.id.tv_duration));
        // The playing row turns orange while the others stay grey.
        waitUntil("Bingo marked", () -> nameColor(rv, 1) == Color.parseColor("#FF7F00"));
        assertEquals(Color.parseColor("#666666"), nameColor(rv, 0));
        View cover = music.findViewById(R.id.iv_cover2);
        float r = cover.getRotation();
        // With the Choreographer paused, the cover turns only as time is idled, so a changed angle
        // after one second means it is animating.
        idle(1000);
        assertNotEquals(r, cover.getRotation(), 0.01f);

        click(R.id.iv_musicControl);
        assertEquals(State.PAUSED, players.get(0).getState());
        r = cover.getRotation();
        idle(1000);
        assertEquals(r, cover.getRotation(), 0.01f);
        click(R.id.iv_musicControl);
        assertEquals(State.STARTED, players.get(0).getState());
        idle(1000);
        assertNotEquals(r, cover.getRotation(), 0.01f);

        SeekBar seek = music.findViewById(R.id.seek_progress);
        waitUntil("the progress bar to follow", () -> seek.getProgress() > 0 && !text(R.id.tv_current).equals("00:00"));
        // x sits at 75% of the track between the paddings; 75% of 12:00 is 9:00.
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * 0.75f;
        touch(seek, MotionEvent.ACTION_DOWN, x, seek.getHeight() / 2f);
        touch(seek, MotionEvent.ACTION_UP, x, seek.getHeight() / 2f);
        // String comparison works here because both times are zero-padded mm:ss of the same width.
        waitUntil("playback at the seek", () -> text(R.id.tv_current).compareTo("09:00") >= 0);

        AudioManager am = music.getSystemService(AudioManager.class);
        // Volume is set to 5 first, so the bar must show 5 when opened.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        View sound = music.findViewById(R.id.rl_sound);
        // Three taps toggle the panel open, closed and open again.
        click(R.id.iv_musicSound);
        idle(100);
        assertEquals(View.VISIBLE, sound.getVisibility());
        click(R.id.iv_musicSound);
        idle(100);
        assertEquals(View.GONE, sound.getVisibility());
        click(R.id.iv_musicSound);
        idle(100);
        VerticalSeekBar bar = music.findViewById(R.id.verticalSeekBar);
        assertEquals(5, bar.getProgress());
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Pressing at the bottom and moving to the top should set the volume to its maximum.
        touch(bar, MotionEvent.ACTION_DOWN, 10, bar.getHeight() - 1);
        touch(bar, MotionEvent.ACTION_MOVE, 10, 0);
        assertEquals(max, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Lifting at half height gives half the maximum, rounded, and hides the panel.
        touch(bar, MotionEvent.ACTION_UP, 10, bar.getHeight() / 2f);
        assertEquals(Math.round(max / 2f), am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.GONE, sound.getVisibility());

        click(R.id.iv_back2);
        assertTrue(music.isFinishing());
        // Pause and stop come before destroy, in lifecycle order.
        controller.pause().stop();
        Thread.sleep(1100); // the progress timer posts an update meanwhile
        controller.destroy();
        // END means the player was released on destroy.
        assertEquals(State.END, players.get(0).getState());
        idle(100); // the update runs after the player is gone
    }

    @Test
    public void storiesPreviousNextAndPlayModes() {
        // Type "2" items are stories: Pigs, Goldilocks and Red Hood, lasting 10, 12 and 13 minutes
        // (serve indexes 0, 2 and 3).
        serve("2", "Pigs", "1", "Twinkle", "2", "Goldilocks", "2", "Red Hood");
        RecyclerView rv = open(R.id.ll03);
        assertEquals(3, rv.getChildCount());
        click(R.id.iv_musicControl);
        waitPlaying("Pigs");
        click(R.id.iv_musicPre);
        idle(100);
        // Previous at the first story shows a toast and stays on it.
        assertEquals("已经是第一首歌曲了", ShadowToast.getTextOfLatestToast());
        assertEquals("Pigs", text(R.id.tv_musicName));
        click(R.id.iv_musicNext);
        waitPlaying("Goldilocks");
        click(R.id.iv_musicNext);
        waitPlaying("Red Hood");
        click(R.id.iv_musicPre);
        waitPlaying("Goldilocks");
        click(R.id.iv_musicNext);
        waitPlaying("Red Hood");
        // Next from the last story wraps round to the first.
        click(R.id.iv_musicNext);
        waitPlaying("Pigs");

        // order: the next one follows when one ends
        idle(10 * 60000);
        waitPlaying("Goldilocks");
        // single loop: the same one again
        click(R.id.iv_musicMode);
        // Goldilocks lasts 12 minutes; in single loop it starts again and its row stays marked.
        idle(12 * 60000);
        waitPlaying("Goldilocks");
        assertEquals(Color.parseColor("#FF7F00"), nameColor(rv, 1));
        // and back to order
        click(R.id.iv_musicMode);
        idle(12 * 60000);
        waitPlaying("Red Hood");
    }

    private static long timers() {
        // java.util.Timer threads are named "Timer-N" by default.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void eachTrackKeepsOneProgressTimerAndLeavingEndsIt() {
        // Counting first leaves out timers still alive from earlier tests.
        long before = timers();
        serve("1", "Twinkle", "1", "Bingo");
        open(R.id.ll02);
        click(R.id.iv_musicControl);
        waitPlaying("Twinkle");
        click(R.id.iv_musicNext);
        waitPlaying("Bingo");
        // At most one timer above the start shows that changing track replaced the old timer
        // rather than adding one.
        waitUntil("one progress timer", () -> timers() <= before + 1);
        controller.pause().stop().destroy();
        waitUntil("no progress timer", () -> timers() <= before);
    }

    @Test
    public void playBeforeTheListOrOnAnEmptyListPlaysNothing() {
        // The only item is a story, so the songs list is empty.
        serve("2", "Pigs"); // no songs
        // The type "1" extra opens the songs list directly, without the library menu.
        controller = Robolectric.buildActivity(MusicActivity.class,
                new Intent().putExtra("sdkToken", "token123").putExtra("type", "1")).setup();
        music = controller.get();
        // A tap before the list has loaded must not start a player.
        click(R.id.iv_musicControl); // before the list loads
        // A title in place shows that the list response has been handled.
        waitUntil("the list", () -> text(R.id.tv_title3).equals("MiKi姐姐讲故事"));
        click(R.id.iv_musicControl);
        idle(100);
        click(R.id.iv_musicNext);
        idle(100);
        // No player was ever created, neither before the list arrived nor on the empty list.
        assertTrue(players.isEmpty());
    }
}
