/*
 * Robolectric tests drive MainActivity through a small class. makeClass copies class 1 and its
 * config list to a new class hour and room. open builds the screen from the openClass Bundle, and
 * teacher and video play the other members through TIMManager.playMember and
 * TRTCCloud.playRemoteUser. Assertions check several things: the visibility and on-screen position
 * of the pupil cards, the shared TRTCCloud instance, the board controller read by reflection from
 * mBoard, and the events in server.events. Those events are counted per hour, so each test counts
 * only its own class.
 */
package com.example.tedu;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tedu.Activity.MainActivity;
import com.example.tedu.Constant.Constans;
import com.example.tedu.Dialog.WaitDialog;
import com.example.tedu.Dialog.XiakeDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMManager;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Small class (jobs 22-24, 27); the teacher and the other pupils are played through the stand-ins' static calls. */
public class SmallClassTest extends AppTestBase {
    /**
     * Static, so each test instance continues the count and gets a hour and room no earlier test
     * used.
     */
    private static int made;
    private String hour;
    private String room;
    private MainActivity main;
    private ActivityController<MainActivity> c;

    /** A class of the test's own: class 1's teacher tea_9001 and pupils (stu_101 = the user) in a room of its own. */
    private void makeClass(int started) {
        // For example, the first call gives hour "81" and room "100811"; the room keeps six digits
        // while made stays below 90.
        hour = "8" + ++made;
        room = "1008" + (10 + made); // six digits, as 10011's fixed-length prefix reads them
        JsonObject c = server.data.getAsJsonObject("classes").getAsJsonObject("1").deepCopy();
        c.addProperty("room_id", Integer.parseInt(room));
        c.addProperty("if_click_start", started);
        server.data.getAsJsonObject("classes").add(hour, c);
        // Class 1's config array is stored under the new hour as the same object, so a test that
        // edits a config deep-copies it and stores the copy.
        server.data.getAsJsonObject("class_configs").add(hour, server.data.getAsJsonObject("class_configs").get("1"));
    }

    /** Opens the class with the rms://openClass route's Bundle; the server's answer comes before the first layout. */
    private void open(String sdkToken, boolean granted) {
        // Without this grant the screen asks for the permissions instead of entering.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constans.PERMISSIONS);
        Bundle b = new Bundle();
        b.putString("classHourId", hour);
        b.putString("sdkToken", sdkToken);
        // No visible() yet: the screen is resumed but not laid out, so the class info can arrive
        // first.
        c = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(b)).create().start().postCreate(null).resume();
        main = c.get();
        // Only with a token, since an empty token gets no class info and only a toast.
        if (!sdkToken.isEmpty()) waitUntil("the class info", () -> ReflectionHelpers.getField(main, "classInfoDto") != null);
        c.visible().topActivityResumed(true);
        // 100 ms of main-looper time for the first layout and the posts it causes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void enter() {
        open("token123", true);
        // The second card's trophy count reading "1" shows the class config was applied after
        // entry.
        waitUntil("the board and the trophies", () -> text(R.id.tv_num02).equals("1"));
    }

    private View v(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private int seen(int id) {
        return v(id).getVisibility();
    }

    /**
     * Screen coordinates, compared as lists to check that cards swapped places.
     */
    private List<Integer> at(int id) {
        int[] xy = new int[2];
        v(id).getLocationOnScreen(xy);
        return Arrays.asList(xy[0], xy[1]);
    }

    private long reports(String type, String detail) {
        return server.events.stream().filter(e -> e.get("class_hour_id").equals(hour)
                && e.get("type").equals(type) && e.get("detail").equals(detail)).count();
    }

    private void teacher(String text) {
        TIMManager.playMember("tea_9001", room, text);
    }

    /**
     * One flag for all three streams, so a user's video comes and goes with a single call.
     */
    private static void video(String user, boolean on) {
        TRTCCloud.playRemoteUser(user, on, on, on);
    }

    /** What holds a user's video: a card, or a window on the board. */
    private View holder(String user) {
        // The parent of the user's remote view, that is a card or a board window.
        return (View) TRTCCloud.sharedInstance(main).getRemoteView(user).getParent();
    }

    @Test
    public void entersAStartedClassAfterPollingAndShowsTeacherAndPupils() {
        makeClass(1);
        // An empty token only gets the toast; a token without permissions gets a request, which is
        // then denied.
        open("", false);
        assertEquals("信息不完整，不能获取教室信息", ShadowToast.getTextOfLatestToast());
        open("token123", false);
        waitUntil("the permission request", () -> shadowOf(main).getLastRequestedPermission() != null);
        // -1 is PERMISSION_DENIED for each of the four permissions.
        main.onRequestPermissionsResult(Constans.RC_PERMISSIONS, Constans.PERMISSIONS, new int[]{-1, -1, -1, -1});
        assertEquals("没有授予必要权限", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());

        makeClass(0);
        open("token123", true);
        // Exactly two info answers: the one open waited for and one poll while the class was not
        // started.
        waitUntil("the class asked for again", () -> reports("interface", "class.infoList_success") == 2);
        TRTCCloud trtc = TRTCCloud.sharedInstance(main);
        assertFalse(trtc.isInRoom());
        assertNull(ShadowDialog.getLatestDialog());
        server.data.getAsJsonObject("classes").getAsJsonObject(hour).addProperty("if_click_start", 1);
        // Trophy counts from class 1's config: 2 on the user's card and 1 on the second.
        waitUntil("the trophies", () -> text(R.id.tv_num01).equals("2") && text(R.id.tv_num02).equals("1"));
        assertEquals(VISIBLE, seen(R.id.ll_jiangbei01));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WaitDialog && ShadowDialog.getLatestDialog().isShowing());
        waitUntil("its own 10012 back through the IM group", () -> reports("ImSend", "code:10012") == 1);
        assertTrue(trtc.isInRoom() && trtc.isPublishing());
        // The user publishes with the local preview in the first card.
        assertSame(v(R.id.video_stud01), trtc.getLocalPreviewView());

        video("tea_9001", true);
        waitUntil("the teacher", () -> text(R.id.tv_teacher).equals("Miss Lily"));
        assertSame(v(R.id.txCloudVideoView), trtc.getRemoteView("tea_9001"));
        video("tea_9001", false);
        // With the teacher's video gone the label shows the no-teacher text.
        waitUntil("no teacher", () -> text(R.id.tv_teacher).equals("暂无老师"));

        // Card positions with only the user on video.
        List<?> tom = at(R.id.cv01), second = at(R.id.cv02), third = at(R.id.cv03);
        video("stu_103", true);
        video("stu_102", true);
        // stu_103 arrived first and takes the second slot; stu_102 takes the third.
        waitUntil("Amy's and Lucy's cards after Tom's", () -> seen(R.id.cv02) == VISIBLE && seen(R.id.cv03) == VISIBLE
                && at(R.id.cv03).equals(second) && at(R.id.cv02).equals(third));
        video("stu_103", false);
        // A card whose video leaves turns INVISIBLE and the later card moves up; the user's card
        // never moves.
        waitUntil("Amy's card gone, Lucy's up", () -> seen(R.id.cv03) == INVISIBLE && at(R.id.cv02).equals(second));
        assertEquals(tom, at(R.id.cv01));
        v(R.id.iv_back2).performClick();

        // Lucy new, without a record yet: Amy's record (3 trophies, mic off, drawing) goes to Amy's card
        JsonArray configs = server.data.getAsJsonObject("class_configs").getAsJsonArray(hour).deepCopy();
        // Removing entry 1 leaves no record for stu_102, so the edited entry is the one the
        // comment above calls Amy's.
        configs.remove(1);
        JsonObject amy = configs.get(1).getAsJsonObject();
        amy.addProperty("trophy", "3");
        // is_micro 0 and is_ppt 1 should show the mic-off and drawing icons on that card.
        amy.addProperty("is_micro", "0");
        amy.addProperty("is_ppt", "1");
        server.data.getAsJsonObject("class_configs").add(hour, configs);
        int dialogs = ShadowDialog.getShownDialogs().size();
        open("token123", true); // the same room again: no wait dialog
        waitUntil("Amy's trophies", () -> text(R.id.tv_num03).equals("3"));
        // A pupil with no record shows 0 trophies and neither icon.
        assertEquals(Arrays.asList("0", VISIBLE, VISIBLE, GONE, GONE), Arrays.asList(text(R.id.tv_num02),
                seen(R.id.iv_jinmai03), seen(R.id.iv_jinppt03), seen(R.id.iv_jinmai02), seen(R.id.iv_jinppt02)));
        // No new dialog, so re-entering the same room shows no wait dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        v(R.id.iv_back2).performClick();
    }

    @Test
    public void followsTheTeachersCommandsOnceTheBoardIsReady() throws Exception {
        // A length of 1000 ms with no preparation delay, so the trophy sound can reach
        // PLAYBACK_COMPLETED.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the trophy sound
        makeClass(1);
        open("token123", true);
        TRTCCloud trtc = TRTCCloud.sharedInstance(main);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // One task at a time, sleeping 5 ms when idle, for at most 3000 tries, so the loop stops
        // as soon as the local preview is set and before the board is ready.
        for (int i = 0; i < 3000 && trtc.getLocalPreviewView() == null; i++) { // till the IM login is under way
            if (looper.isIdle()) Thread.sleep(5); else looper.runOneTask();
        }
        teacher("code:10006:stu_102"); // reaches the app before its board is ready
        waitUntil("the board and the trophies", () -> text(R.id.tv_num02).equals("1"));
        TEduBoardController boardController = ReflectionHelpers.getField(main, "mBoard");
        // The early 10006 had no effect: the second card's mic-off icon stays hidden.
        assertEquals(GONE, seen(R.id.iv_jinmai02));

        MediaPlayer sound = ReflectionHelpers.getField(main, "mediaPlayer");
        teacher("code:10001:stu_102");
        waitUntil("Lucy's trophy, with the animation's sound", () -> text(R.id.tv_num02).equals("2")
                && shadowOf(sound).getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        teacher("code:10002:stu_102");
        teacher("code:10002:stu_102");
        // Two 10002 take 2 to 0, and the trophy row hides at zero.
        waitUntil("Lucy's trophies gone", () -> text(R.id.tv_num02).equals("0") && seen(R.id.ll_jiangbei02) == GONE);

        for (String who : new String[]{"stu_101", "stu_102"}) {
            boolean me = who.equals("stu_101");
            int mic = me ? R.id.iv_jinmai01 : R.id.iv_jinmai02;
            int cam = me ? R.id.video_stud01 : R.id.video_stud02;
            teacher("code:10006:" + who);
            teacher("code:10008:" + who);
            // 10006 and 10008 show the card's mic-off icon and hide its video.
            waitUntil(who + " off", () -> seen(mic) == VISIBLE && seen(cam) == GONE);
            // Only for the user do these also mute local audio and video and clear the preview;
            // for stu_102 the user's own state stays unmuted.
            assertEquals(me, trtc.isLocalAudioMuted() && trtc.isLocalVideoMuted() && trtc.getLocalPreviewView() == null);
            teacher("code:10005:" + who);
            teacher("code:10007:" + who);
            // 10005 and 10007 undo both, and the preview returns to the first card.
            waitUntil(who + " on", () -> seen(mic) == GONE && seen(cam) == VISIBLE);
            assertFalse(trtc.isLocalAudioMuted() || trtc.isLocalVideoMuted());
            assertSame(v(R.id.video_stud01), trtc.getLocalPreviewView());
        }
        // The same board object, still initialised, so these commands did not rebuild it.
        assertTrue(boardController == ReflectionHelpers.getField(main, "mBoard") && boardController.isInit()); // the same board still up

        List<?> first = at(R.id.cv01), second = at(R.id.cv02);
        // 10011 carries the room, a time and the order of user ids; the later time wins, so the
        // older empty order is dropped.
        teacher("code:10011:" + room + ":1700000000002:[{\"tencent_user_id\":\"stu_103\"},{\"tencent_user_id\":\"stu_101\"}]");
        teacher("code:10011:" + room + ":1700000000001:[]"); // older: ignored
        waitUntil("Amy first, then Tom", () -> at(R.id.cv03).equals(first) && at(R.id.cv01).equals(second));
        // stu_102 is not in the order, so its card is INVISIBLE; stu_103 takes the first slot and
        // the user the second.
        assertEquals(Arrays.asList(VISIBLE, INVISIBLE, VISIBLE), Arrays.asList(seen(R.id.cv01), seen(R.id.cv02), seen(R.id.cv03)));

        ViewGroup board = (ViewGroup) v(R.id.rl_control);
        // After the user id: a time, then "&" and the window's JSON.
        String box = ":1700000000003&{\"width\":200,\"initWidth\":100,\"percentX\":10}";
        teacher("code:10031:stu_102" + box);
        waitUntil("Lucy's window on the board", () -> seen(R.id.tvBoard02) == VISIBLE);
        View added = holder("stu_102");
        assertSame(board, added.getParent());
        // percentX 50 puts the left margin at half the board's width; width 200 over initWidth 100
        // doubles the size.
        teacher("code:10033:stu_102" + box.replace("10}", "50}")); // moved, and sized 200 of 100
        // The moved window is a new holder: the first one is no longer on the board.
        waitUntil("Lucy's window moved", () -> board.indexOfChild(added) == -1
                && ((ViewGroup.MarginLayoutParams) holder("stu_102").getLayoutParams()).leftMargin == board.getWidth() / 2);
        assertEquals(2 * added.getLayoutParams().width, holder("stu_102").getLayoutParams().width);
        teacher("code:10035:stu_102" + box);
        // 10035 makes the window as wide as the board.
        waitUntil("Lucy's window over the board", () -> holder("stu_102").getLayoutParams().width == board.getWidth());
        teacher("code:10032:stu_102");
        waitUntil("Lucy's window gone", () -> seen(R.id.tvBoard02) == GONE);
        // 10032 puts stu_102's video back in its card.
        assertSame(v(R.id.video_stud02), trtc.getRemoteView("stu_102"));
        // A 10033 for stu_103 inside 10013 shows its window on the board even without a 10031
        // first.
        teacher("code:10013:{\"stu_103\":\"code:10033:stu_103" + box.replace("\"", "\\\"") + "\"}");
        waitUntil("Amy's window on the board", () -> seen(R.id.tvBoard03) == VISIBLE);
        assertSame(board, holder("stu_103").getParent());

        teacher("code:10000");
        waitUntil("the end dialog", () -> ShadowDialog.getLatestDialog() instanceof XiakeDialog);
        waitUntil("the class to end by itself", main::isFinishing);
        assertFalse(trtc.isInRoom());
    }

    /** The chat lines as shown: name and text, or name and [face]. */
    private List<String> lines() {
        RecyclerView rv = (RecyclerView) v(R.id.rv);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(R.id.item_message);
            lines.add(((TextView) rv.getChildAt(i).findViewById(R.id.item_id)).getText()
                    + (text.getVisibility() == VISIBLE ? text.getText().toString() : "[face]"));
        }
        return lines;
    }

    @Test
    public void chatsAndDrawsOnlyWhileAllowedThenLeavesByTheEndDialog() {
        makeClass(1);
        enter();
        // iv_swit swaps the chat panel with ll_zhibo8.
        v(R.id.iv_swit).performClick();
        assertEquals(Arrays.asList(VISIBLE, GONE), Arrays.asList(seen(R.id.cv_im), seen(R.id.ll_zhibo8)));
        v(R.id.rl_send).performClick();
        assertEquals("不能发空消息", ShadowToast.getTextOfLatestToast());
        ((EditText) v(R.id.et_massege)).setText("Hello");
        v(R.id.rl_send).performClick();
        // Own lines show at once as the name and the text.
        waitUntil("Tom's line", () -> lines().equals(Arrays.asList("Tom：Hello")));
        v(R.id.rl_bq).performClick();
        RecyclerView faces = (RecyclerView) v(R.id.rv_bq);
        waitUntil("the faces", () -> faces.getChildCount() == 8);
        faces.getChildAt(2).performClick();
        // Tapping the third face sends face:2.
        waitUntil("Tom's face sent", () -> reports("ImSend", "face:2") == 1);
        teacher("Well done");
        TIMManager.playMember("stu_102", room, "Hi Tom");
        waitUntil("the others' lines", () -> lines().equals(
                Arrays.asList("Tom：Hello", "Tom：[face]", "Miss Lily：Well done", "Lucy：Hi Tom")));
        // Only the teacher's 10000 ends the class; a pupil's is only reported and shows no end
        // dialog.
        TIMManager.playMember("stu_102", room, "code:10000"); // a pupil's text in the teacher's form: no command
        waitUntil("Lucy's code", () -> reports("ImReceive", "stu_102:  code:10000") == 1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof XiakeDialog);
        // Each command is awaited as received before sending "Again", so the send sees the new
        // state.
        for (String command : new String[]{"code:10004:stu_101", "code:10003:stu_101"}) { // banned, then allowed again
            teacher(command);
            waitUntil(command, () -> reports("ImReceive", "tea_9001:  " + command) == 1);
            ((EditText) v(R.id.et_massege)).setText("Again");
            v(R.id.rl_send).performClick();
        }
        // The ban round shows the toast; the allowed round sends with no toast, so it is still the
        // latest.
        assertEquals("你已经被禁言,请遵守课堂纪律哦", ShadowToast.getTextOfLatestToast());
        // Only the allowed send adds a line, the fifth.
        waitUntil("Tom's line once allowed", () -> lines().size() == 5 && lines().get(4).equals("Tom：Again"));
        v(R.id.iv_swit).performClick();
        assertEquals(Arrays.asList(GONE, VISIBLE), Arrays.asList(seen(R.id.cv_im), seen(R.id.ll_zhibo8)));

        TEduBoardController board = ReflectionHelpers.getField(main, "mBoard");
        int reached = 0;
        // A plain text leaves drawing off under is_ppt 0; 10009 turns it on and 10010 off.
        for (String command : new String[]{"", "code:10009:stu_101", "code:10010:stu_101"}) { // is_ppt 0, on, off
            boolean on = command.contains("10009");
            teacher(command);
            waitUntil("the toolbar only while drawing is allowed", () -> board.isDrawEnable() == on
                    && seen(R.id.ll_toolbar) == (on ? VISIBLE : INVISIBLE));
            v(R.id.iv_reset).performClick();
            v(R.id.view).performClick();
            reached += on ? 1 : 0;
            // The two taps count only while drawing is allowed, so both counts equal the rounds
            // with drawing on.
            assertEquals(Arrays.asList(reached, reached), Arrays.asList(board.getClearCount(), board.getStep()));
            if (!on) continue;
            // Each entry is a pen's view name and hex color; the view id iv_<name> is looked up by
            // resource name.
            for (String pen : ("red:C00100 pink:F85757 orange:FFB900 yellow:FDFF02 fluorescent:A7FE46 "
                    + "purple:792CAC blue_navy:052C81 blue:0276CA blue_light:44F1FF green:00C058").split(" ")) {
                v(R.id.iv_color).performClick();
                v(main.getResources().getIdentifier("iv_" + pen.split(":")[0], "id", main.getPackageName())).performClick();
                shadowOf(Looper.getMainLooper()).idle(); // a moment between taps: ButterKnife takes one a frame
                assertEquals(Color.parseColor("#" + pen.split(":")[1]), board.getBrushColor().toInt());
            }
            v(R.id.iv_pre).performClick();
            v(R.id.iv_paint).performClick();
            // iv_pre then iv_paint leave the board's tool type at 1.
            assertEquals(1, board.getToolType());
        }

        TRTCCloud trtc = TRTCCloud.sharedInstance(main);
        teacher("code:10000");
        waitUntil("the end dialog", () -> ShadowDialog.getLatestDialog() instanceof XiakeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_xiake_ok).performClick();
        assertTrue(main.isFinishing());
        // The end dialog's button finishes the screen, leaves the room and closes the board.
        assertFalse(trtc.isInRoom() || board.isInit());
        // TIMManager's static members list for the room no longer holds the user.
        assertFalse(ReflectionHelpers.<List<String>>callStaticMethod(TIMManager.class, "members",
                ReflectionHelpers.ClassParameter.from(String.class, room)).contains("stu_101"));
        c.pause().stop().destroy(); // the clock stops with the screen
        // Destroying the screen leaves no message with what 4 on its handler.
        assertFalse(ReflectionHelpers.<Handler>getField(main, "handler").hasMessages(4));
    }

    @Test
    public void reportsAClassVisitToTheServer() {
        makeClass(1);
        // Ungranted, so the screen asks; the grant then comes while the screen is paused.
        open("token123", false);
        waitUntil("the permission request", () -> shadowOf(main).getLastRequestedPermission() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constans.PERMISSIONS);
        c.pause(); // the permission dialog, then back: the class is entered once
        // A zeroed array is all PERMISSION_GRANTED.
        main.onRequestPermissionsResult(Constans.RC_PERMISSIONS, Constans.PERMISSIONS, new int[4]);
        c.resume();
        waitUntil("the board and the trophies", () -> text(R.id.tv_num02).equals("1"));
        teacher("Hello");
        // This ImReceive is the one event beyond the visit list below.
        waitUntil("the teacher's line", () -> reports("ImReceive", "tea_9001:  Hello") == 1);
        v(R.id.iv_back2).performClick();
        // Each entry is a type and a detail split at the first space.
        String[] visit = {"interface class.infoList_success", "IM success", "video begin", "video start",
                "video success", "board init", "board success", "ImSend code:10012", "end back_end",
                "device " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " camera:true microphone:true"};
        // The ten visit reports plus the teacher's line, once all were posted.
        waitUntil("the visit's reports", () -> server.events.size() == visit.length + 1);
        for (String r : visit) {
            // Each visit report exactly once, with the entry as the failure message.
            assertEquals(r, 1, reports(r.substring(0, r.indexOf(' ')), r.substring(r.indexOf(' ') + 1)));
        }
        // Every event carries the user's children_id and tencent_user_id.
        assertTrue(server.events.stream().allMatch(e -> e.get("children_id").equals("101")
                && e.get("tencent_user_id").equals("stu_101")));
    }
}
