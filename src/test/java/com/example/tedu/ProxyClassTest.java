/*
 * Robolectric tests drive MainProxyActivity through a proxy class. Each test copies class 6 in the
 * server's data to a new class hour and room, then opens the screen with that hour and an
 * sdkToken. The teacher and the other pupils are played with static calls on TIMManager and
 * TRTCCloud. Assertions read the views, the shared TRTCCloud instance's room and publishing state,
 * and the events the app posted to server.events, counted per hour by reports. Every step waits
 * with waitUntil on something the user could see or the server got, not on a fixed delay.
 */
package com.example.tedu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tedu.Activity.MainProxyActivity;
import com.example.tedu.Constant.Constans;
import com.example.tedu.Dialog.WaitDialog;
import com.example.tedu.Dialog.XiakeDialog;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMManager;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Proxy class (job 26): the teacher and the other pupils are played through the stand-ins. */
public class ProxyClassTest extends AppTestBase {
    /**
     * The user id behind the teacher's messages in teacher() and the teacher's video in window().
     */
    private static final String TEACHER = "tea_9001";
    /**
     * Static, so the count survives JUnit's new instance per test and every makeClass call in this
     * class gets its own hour and room.
     */
    private static int classes = 0;
    private String hour;
    private String room;
    /**
     * The screen opened last, with its controller below; open sets both, and later lifecycle calls
     * and view reads go through them.
     */
    private MainProxyActivity p;
    private ActivityController<MainProxyActivity> screen;

    /** A class like class 6 (the user stu_101, Lucy stu_102, guests Mia and Leo) in a room of its own. */
    private void makeClass(int started) {
        // For example, the first call gives hour "101" and room "100601"; the third gives "103"
        // and "100603".
        classes++;
        hour = "10" + classes;
        room = String.valueOf(100600 + classes);
        // A deep copy, so setting if_click_start on this hour later leaves class 6 as it was for
        // the other tests.
        JsonObject c = server.data.getAsJsonObject("classes").getAsJsonObject("6").deepCopy();
        c.addProperty("room_id", Integer.parseInt(room));
        // 0 keeps the app polling the class info without entering; the test can flip it to 1 on
        // the server to let the app in.
        c.addProperty("if_click_start", started);
        server.data.getAsJsonObject("classes").add(hour, c);
    }

    /** Opens the class with the Bundle the home's rms://openClass route sends for type 6. */
    private MainProxyActivity open(String classHourId, String sdkToken) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainProxyActivity.class)
                .putExtra("classHourId", classHourId).putExtra("sdkToken", sdkToken);
        // setup runs create through resume and visible; the controller is kept so a test can
        // pause, resume or destroy the same screen.
        return p = (screen = Robolectric.buildActivity(MainProxyActivity.class, i)).setup().get();
    }

    /**
     * Permissions are granted before opening, so no request is shown and the app goes straight to
     * the class once it reads the started flag.
     */
    private TRTCCloud enter() {
        makeClass(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constans.PERMISSIONS);
        open(hour, "token123");
        // The app's 10012 report is the first test's sign that the room and the board are up, so
        // the tests start from there.
        waitUntil("the board", () -> reports("ImSend", "code:10012") == 1);
        return TRTCCloud.sharedInstance(p);
    }

    /**
     * Counts only this test's hour with an exact type and detail, so events from classes opened
     * earlier do not add to the count.
     */
    private long reports(String type, String detail) {
        return server.events.stream().filter(e -> e.get("class_hour_id").equals(hour)
                && e.get("type").equals(type) && e.get("detail").equals(detail)).count();
    }

    private void teacher(String text) {
        // A text of "" is used as a bare join and null as a leave, as
        // countsOnlinePupilsAndGuestsAsMembersJoinAndLeave uses them.
        TIMManager.playMember(TEACHER, room, text);
    }

    private String text(int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return p.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** What the user sees of the online pupils: the count and the avatars. */
    private boolean online(int n) {
        RecyclerView avatars = p.findViewById(R.id.rv_avatar);
        // Both the label and the avatar rows must agree: online(3) needs the label built with 3
        // and three avatar children.
        return text(R.id.tv_online).equals("在线学生(" + n + "人)") && avatars.getChildCount() == n;
    }

    /** The width of the teacher's video window. */
    private static int window(TRTCCloud trtc) {
        // The remote view's parent is the window that holds it; its layout width is read, not a
        // measured one.
        return ((View) trtc.getRemoteView(TEACHER).getParent()).getLayoutParams().width;
    }

    /** The chat's last line as shown ("[face]" for an emoji). */
    private String last() {
        RecyclerView rv = p.findViewById(R.id.rv);
        // The row at the adapter's last position, or null with no adapter yet or when that row is
        // not laid out.
        View v = rv.getAdapter() == null ? null : rv.getLayoutManager().findViewByPosition(rv.getAdapter().getItemCount() - 1);
        if (v == null) return "";
        TextView who = v.findViewById(R.id.item_id), what = v.findViewById(R.id.item_message);
        // The name only if its view is shown; a hidden message view marks an emoji row, so an own
        // emoji reads as the name followed by "[face]".
        return (who.isShown() ? who.getText() + "" : "") + (what.isShown() ? what.getText() : "[face]");
    }

    @Test
    public void entersAStartedClassAfterPollingAndShowsTheTeachersVideo() {
        // An empty sdkToken only gets the toast, before any server call.
        open("6", ""); // no sdkToken
        assertEquals("信息不完整，不能获取教室信息", ShadowToast.getTextOfLatestToast());

        makeClass(1);
        MainProxyActivity asking = open(hour, "token123");
        // Permissions were not granted, so the app asks; the test then denies all of them.
        waitUntil("the permission request", () -> shadowOf(asking).getLastRequestedPermission() != null);
        // -1 is PERMISSION_DENIED, one for each of the four requested permissions.
        asking.onRequestPermissionsResult(Constans.RC_PERMISSIONS, Constans.PERMISSIONS, new int[]{-1, -1, -1, -1});
        assertEquals("没有授予必要权限", ShadowToast.getTextOfLatestToast());
        assertTrue(asking.isFinishing());

        makeClass(0);
        // The next sharedInstance is a new object, so isInRoom reads false until this screen
        // enters.
        TRTCCloud.destroySharedInstance(); // not a room an earlier test left
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constans.PERMISSIONS);
        open(hour, "token123");
        // At least two info answers, so the app asked again while the class was not started.
        waitUntil("the class asked for again", () -> reports("interface", "class.infoList_success") >= 2);
        TRTCCloud trtc = TRTCCloud.sharedInstance(p);
        assertFalse(trtc.isInRoom());
        assertNull(ShadowDialog.getLatestDialog());
        ((TextView) p.findViewById(R.id.et_massege)).setText("Hello");
        // Sending before the IM login keeps the text in the box.
        p.findViewById(R.id.rl_send).performClick(); // before the IM login: not sent, kept
        assertEquals("Hello", text(R.id.et_massege));
        // Flipping the flag on the server lets the next poll enter the class.
        server.data.getAsJsonObject("classes").getAsJsonObject(hour).addProperty("if_click_start", 1);
        waitUntil("the app's 10012 echoed by the group", () -> reports("ImSend", "code:10012") == 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WaitDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(trtc.isInRoom());
        // One board view only, added on entry.
        assertEquals(1, ((ViewGroup) p.findViewById(R.id.board_view_container)).getChildCount());
        screen.pause().resume(); // back from the background: the class goes on, not entered again
        int[] steps = {0};
        // A counter in an array, since the lambda can only read effectively final locals; 50
        // passes give queued work time to run.
        waitUntil("a while", () -> ++steps[0] > 50);
        // The IM login was reported once, so coming back from pause and resume did not enter the
        // class again.
        assertEquals(1, reports("IM", "success"));

        TRTCCloud.playRemoteUser(TEACHER, true, true, true);
        waitUntil("the teacher's name", () -> shown(R.id.tv_teacher) && text(R.id.tv_teacher).equals("Miss Lily"));
        // The teacher's video goes into the fixed corner view.
        assertSame(p.findViewById(R.id.txCloudVideoView), trtc.getRemoteView(TEACHER));
        TRTCCloud.playRemoteUser(TEACHER, false, false, false);
        waitUntil("no teacher", () -> !shown(R.id.tv_teacher));
        // The back button finishes the screen and leaves the room.
        p.findViewById(R.id.iv_back2).performClick();
        assertTrue(p.isFinishing());
        assertFalse(trtc.isInRoom());
    }

    @Test
    @Config(qualifiers = "sw600dp") // the pad's layouts
    public void countsOnlinePupilsAndGuestsAsMembersJoinAndLeave() {
        enter();
        // Three before anyone joins: the user and the two guests of class 6.
        waitUntil("the user and the two guests", () -> online(3));
        TIMManager.playMember("stu_102", room, "");
        waitUntil("Lucy online", () -> online(4));
        // The teacher's join leaves the count as it was, as the next wait for 3 shows.
        teacher(""); // the teacher joins: no pupil
        TIMManager.playMember("stu_102", room, null);
        waitUntil("Lucy gone", () -> online(3));
        p.findViewById(R.id.iv_back2).performClick();
    }

    @Test
    public void followsTheTeacherRaisesHandsLinksMicsChatsAndEnds() {
        TRTCCloud trtc = enter();
        // A pupil's text with the teacher's command form is only reported, and the user does not
        // start publishing.
        TIMManager.playMember("stu_102", room, "code:10018:" + room + ":true"); // Lucy's text in the teacher's form
        // The reported detail is the sender, a colon, two spaces and the text.
        waitUntil("Lucy's code", () -> reports("ImReceive", "stu_102:  code:10018:" + room + ":true") == 1);
        assertFalse(trtc.isPublishing());
        for (String may : new String[]{"false", "true", "false"}) {
            teacher("code:10014:stu_101:" + may);
            // With false iv_hr shows and with true it hides; iv_hrn is always the opposite, so the
            // loop ends with iv_hr shown.
            waitUntil("hands " + may, () -> shown(R.id.iv_hr) == may.equals("false") && shown(R.id.iv_hrn) != shown(R.id.iv_hr));
        }
        // Raising the hand swaps the two icons at once and sends 10015 with the user's id to the
        // group.
        p.findViewById(R.id.iv_hr).performClick();
        assertTrue(shown(R.id.iv_hrn) && !shown(R.id.iv_hr));
        waitUntil("the raised hand in the group", () -> reports("ImSend", "code:10015:stu_101") == 1);

        // A link for another pupil shows the link panel and a chat line, but the user does not
        // publish.
        teacher("code:10016:stu_102");
        waitUntil("Lucy's linked mic", () -> shown(R.id.ll_lianmai) && last().equals("Miss Lily正在与Lucy连麦中"));
        assertEquals("Miss Lily Lucy", text(R.id.tv_Tname) + " " + text(R.id.tv_Sname));
        assertFalse(trtc.isPublishing());
        TRTCCloud.playRemoteUser(TEACHER, true, true, true);
        // Audio off on the teacher's second play ends the link.
        TRTCCloud.playRemoteUser(TEACHER, true, true, false); // the teacher's audio stops: the link ends
        waitUntil("the link's end", () -> !shown(R.id.ll_lianmai) && last().equals("连麦结束"));
        teacher("code:10016:stu_101");
        waitUntil("the user's linked mic", () -> trtc.isPublishing() && last().equals("Miss Lily正在与Tom连麦中"));
        // The user's own link publishes with local audio on.
        assertTrue(trtc.isLocalAudioStarted());
        teacher("code:10017:stu_101");
        waitUntil("the user's link's end", () -> !trtc.isPublishing() && !shown(R.id.ll_lianmai));
        assertEquals("连麦结束", last());
        // 10018 with this room's id and true starts free mic for everyone; 10019 ends it.
        teacher("code:10018:" + room + ":true");
        waitUntil("free mic", () -> trtc.isPublishing() && last().equals("全体自由麦"));
        teacher("code:10019");
        waitUntil("free mic's end", () -> !trtc.isPublishing() && last().equals("连麦结束"));

        // the id is the third ":" token, the window the JSON after "&": a ":" ends the id
        ViewGroup control = p.findViewById(R.id.rl_control);
        // The reference width: 10031 gives the teacher's window iv_black's width.
        int black = p.findViewById(R.id.iv_black).getWidth();
        String box = ":&{\"width\":200,\"initWidth\":100,\"initHeight\":75,\"percentX\":10,\"percentY\":20}";
        teacher("code:10031:" + TEACHER + box);
        waitUntil("the teacher on the board", () -> shown(R.id.tvBoardTeacher));
        ViewGroup window = (ViewGroup) trtc.getRemoteView(TEACHER).getParent();
        // The window sits straight under rl_control.
        assertSame(control, window.getParent());
        // Child 1 of the window is the name label.
        assertEquals("Miss Lily " + black, ((TextView) window.getChildAt(1)).getText() + " " + window(trtc));
        teacher("code:10035:" + TEACHER + box);
        waitUntil("over the board", () -> window(trtc) == control.getWidth());
        // 10035 resizes the one window and adds no second one.
        assertEquals(1, control.getChildCount());
        teacher("code:10032:" + TEACHER);
        // 10032 removes the window and puts the video back in the corner view.
        waitUntil("the teacher back in the corner", () -> !shown(R.id.tvBoardTeacher) && control.getChildCount() == 0);
        assertSame(p.findViewById(R.id.txCloudVideoView), trtc.getRemoteView(TEACHER));
        // 10013 carries a JSON map from a user id to a nested command; the box's quotes are
        // escaped so the nested command stays one JSON string.
        teacher("code:10013:{\"" + TEACHER + "\":\"code:10033:" + TEACHER + box.replace("\"", "\\\"") + "\"}");
        waitUntil("the window again", () -> trtc.getRemoteView(TEACHER).getParent().getParent() == control);
        // 10033 scales by width over initWidth: 200 / 100 = 2, so twice iv_black's width.
        assertEquals(2 * black, window(trtc)); // width / initWidth

        p.findViewById(R.id.rl_send).performClick();
        assertEquals("不能发空消息", ShadowToast.getTextOfLatestToast());
        ((TextView) p.findViewById(R.id.et_massege)).setText("Hello");
        p.findViewById(R.id.rl_send).performClick();
        // The own line appears and the box is cleared.
        waitUntil("the own line", () -> last().equals("Tom：Hello") && text(R.id.et_massege).isEmpty());
        teacher("Well done");
        waitUntil("the teacher's line", () -> last().equals("Miss Lily：Well done"));
        TIMManager.playMember("stu_102", room, "Hi");
        waitUntil("Lucy's line", () -> last().equals("Lucy：Hi"));
        p.findViewById(R.id.rl_bq).performClick();
        RecyclerView faces = p.findViewById(R.id.rv_bq);
        // The face panel opens with eight faces.
        waitUntil("the faces", () -> faces.getVisibility() == View.VISIBLE && faces.getChildCount() == 8);
        faces.getChildAt(2).performClick();
        assertEquals(View.GONE, faces.getVisibility());
        // Tapping the third face hides the panel, adds an emoji row and sends face:2.
        waitUntil("the own face", () -> last().equals("Tom：[face]") && reports("ImSend", "face:2") == 1);

        teacher("code:10000");
        waitUntil("the end dialog", () -> ShadowDialog.getLatestDialog() instanceof XiakeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After 10000 the end dialog shows and the screen finishes with no tap, leaving the room.
        waitUntil("the class to end by itself", p::isFinishing);
        assertFalse(trtc.isInRoom());
        screen.pause().stop().destroy(); // the clock stops with the screen
        // Destroying the screen leaves no message with what 4 on its handler.
        assertFalse(ReflectionHelpers.<Handler>getField(p, "handler").hasMessages(4));
    }
}
