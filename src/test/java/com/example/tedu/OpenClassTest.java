/*
 * Drives MainOpenActivity under Robolectric through an open class: the teacher and Lucy act by
 * sending group messages with TIMManager.playMember and remote video with
 * TRTCCloud.playRemoteUser. The tests check the app's answers through the events it reports to
 * server.events, view visibility, the TRTCCloud room state and the rows of the chat list. open()
 * keeps the newest screen in main and screen, and leave() presses back after each test so the IM
 * and video state does not carry into the next one. Most tests begin with enter(), which needs a
 * started class, granted permissions and a board that has reported ready.
 */
package com.example.tedu;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tedu.Activity.MainOpenActivity;
import com.example.tedu.Constant.Constans;
import com.example.tedu.Dialog.WaitDialog;
import com.example.tedu.Dialog.XiakeDialog;
import com.library.http.Http;
import com.tencent.imsdk.*;
import com.tencent.imsdk.ext.group.TIMGroupMemberInfo;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

/** Open class (job 25): the teacher and Lucy are played through the stand-ins. */
public class OpenClassTest extends AppTestBase {
    /**
     * The teacher's id is used three ways: as the IM sender, as the remote video user, and inside
     * command texts such as 10031, so it must match class 3's teacher in the server data.
     */
    private static final String TEACHER = "tea_9001";
    /**
     * Also used as the IM group id for playMember, getGroupMembers and the free-mic codes 10018
     * and 10019.
     */
    private static final String ROOM = "1003"; // class 3 of the server's data: the user Tom, Lucy, Miss Lily
    /**
     * Always the screen returned by the latest open(); leave(), click(), text() and seen() all
     * read it.
     */
    private MainOpenActivity main;
    /**
     * Kept so a test can drive the lifecycle itself, as the first test does to destroy the refused
     * screen.
     */
    private ActivityController<MainOpenActivity> screen;

    /** Class 3, started by the teacher or not. */
    private void started(int ifClickStart) {
        // Changes the server's stored class, so a later class-info request returns the new flag;
        // the app asks repeatedly, so flipping it mid-test takes effect.
        server.data.getAsJsonObject("classes").getAsJsonObject("3").addProperty("if_click_start", ifClickStart);
    }

    /** With the Bundle the home's rms://openClass route sends for type 3. */
    private MainOpenActivity open(String classHourId, String sdkToken) {
        // "3" picks class 3; an empty sdkToken is what makes the first test's screen show its
        // toast.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainOpenActivity.class)
                .putExtra("classHourId", classHourId).putExtra("sdkToken", sdkToken);
        // setup() runs create, start and resume; both fields are reassigned together, so an
        // earlier screen is left without its controller.
        return main = (screen = Robolectric.buildActivity(MainOpenActivity.class, i)).setup().get();
    }

    @After
    public void leave() { // the stand-ins' static state is left clean even when a test fails
        // Skipped when a test already ended the screen, by back or by the class ending, so back is
        // not pressed twice.
        if (main != null && !main.isFinishing()) click(R.id.iv_back2);
    }

    /** A started class, once its board is ready (before it the app ignores the teacher). */
    private TRTCCloud enter() {
        started(1);
        // Granted before opening, so the screen does not ask and goes straight on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constans.PERMISSIONS);
        open("3", "token123");
        // Exactly one 10020 report means the app has sent board-ready once to the group.
        waitUntil("the board", () -> reports("ImSend", "code:10020") == 1);
        // sharedInstance hands back the same cloud object the app uses, so the tests read its room
        // and audio state.
        return TRTCCloud.sharedInstance(main);
    }

    private long reports(String type, String detail) {
        // Both type and detail must match exactly; for example, ("interface",
        // "class.infoList_success") counts every class-info fetch.
        return server.events.stream().filter(e -> e.get("type").equals(type) && e.get("detail").equals(detail)).count();
    }

    private void teacher(String text) {
        // Texts starting with "code:" are the teacher's commands; any other text arrives as a chat
        // line.
        TIMManager.playMember(TEACHER, ROOM, text);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int seen(int id) {
        return main.findViewById(id).getVisibility();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    /** All chat lines as the list's rows show them: "name：text" (system lines have no name; an emoji shows as its picture). */
    private List<String> lines() {
        // Reads through the adapter instead of the visible children, so rows scrolled out of view
        // are counted too.
        RecyclerView rv = main.findViewById(R.id.rv);
        RecyclerView.Adapter rows = rv.getAdapter();
        List<String> lines = new ArrayList<>();
        // The adapter is null until the first line arrives, which gives an empty list.
        for (int i = 0; rows != null && i < rows.getItemCount(); i++) { // no list before the first line
            // Every row is built as view type 0 and bound at position i in a fresh holder.
            RecyclerView.ViewHolder holder = rows.createViewHolder(rv, 0);
            rows.bindViewHolder(holder, i);
            View row = holder.itemView, name = row.findViewById(R.id.item_id), line = row.findViewById(R.id.item_message);
            // A named row gives "Tom：Hello"; a system row hides its name and gives only its text;
            // an emoji row hides its text and gives the picture, such as a face URL.
            lines.add((name.getVisibility() == VISIBLE ? ((TextView) name).getText() : "")
                    + (line.getVisibility() == VISIBLE ? ((TextView) line).getText().toString() : picture(row.findViewById(R.id.item_bq))));
        }
        return lines;
    }

    /** The picture asked of Glide. */
    private static String picture(View v) {
        // Reads the model field of the object Glide keeps under its custom-view tag, which is what
        // was given to load. The cast to Object makes valueOf take its Object overload, so a
        // missing model prints "null".
        return String.valueOf((Object) ReflectionHelpers.getField(v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag), "model"));
    }

    /** The room's members, as the teacher's IM lists them once the app has logged out. */
    private List<String> members() {
        List<String> users = new ArrayList<>();
        // Logs in as the teacher so the member query runs as a group member; both callbacks ignore
        // their results.
        TIMManager.getInstance().login(TEACHER, "", new TIMCallBack() { public void onError(int c, String d) { } public void onSuccess() { } });
        TIMGroupManager.getInstance().getGroupMembers(ROOM, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            public void onError(int c, String d) { }
            public void onSuccess(List<TIMGroupMemberInfo> list) { list.forEach(m -> users.add(m.getUser())); }
        });
        // Runs the queued callbacks so users is filled before it is returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Shuts the IM down again so the teacher's login does not carry into the next test.
        TIMManager.getInstance().unInit();
        return users;
    }

    @Test
    public void entersWhenTheTeacherStartsShowsTheTeachersVideoAndLeavesWithBack() {
        // An empty token gets only the toast.
        open("3", "");
        assertEquals("信息不完整，不能获取教室信息", ShadowToast.getTextOfLatestToast());

        started(1);
        MainOpenActivity asking = open("3", "token123");
        // Permissions are not granted yet, so the screen asks for them.
        waitUntil("the permission request", () -> shadowOf(asking).getLastRequestedPermission() != null);
        int[] refused = new int[Constans.PERMISSIONS.length];
        // -1 is PackageManager.PERMISSION_DENIED, given for every permission.
        Arrays.fill(refused, -1);
        asking.onRequestPermissionsResult(Constans.RC_PERMISSIONS, Constans.PERMISSIONS, refused);
        assertEquals("没有授予必要权限", ShadowToast.getTextOfLatestToast());
        assertTrue(asking.isFinishing());
        // Destroying the refused screen must also drop its pending message 4, as the next line
        // checks.
        screen.pause().stop().destroy(); // its clock stops with it
        assertFalse(ReflectionHelpers.<Handler>getField(asking, "handler").hasMessages(4));

        started(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constans.PERMISSIONS);
        open("3", "token123");
        // At least three fetches show the app keeps asking while the class is not started.
        waitUntil("the class asked for again", () -> reports("interface", "class.infoList_success") >= 3);
        TRTCCloud trtc = TRTCCloud.sharedInstance(main);
        // Before the start the app is neither in the room nor showing its wait dialog.
        assertFalse(trtc.isInRoom() || ShadowDialog.getLatestDialog() instanceof WaitDialog);
        ((TextView) main.findViewById(R.id.et_massege)).setText("Hello");
        click(R.id.rl_send); // before the IM login: not sent, kept
        assertEquals("Hello", text(R.id.et_massege));
        started(1);
        // After the flag flips, the next fetch enters the class and the board's 10012 is sent once
        // through the group.
        waitUntil("the board, the app's 10012 through the group", () -> reports("ImSend", "code:10012") == 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WaitDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(trtc.isInRoom());
        // The board's view is the container's only child.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.board_view_container)).getChildCount());

        TRTCCloud.playRemoteUser(TEACHER, true, true, true);
        waitUntil("the teacher", () -> text(R.id.tv_teacher).equals("Miss Lily") && seen(R.id.tv_teacher) == VISIBLE);
        // The teacher's video is drawn in the corner view.
        assertSame(main.findViewById(R.id.txCloudVideoView), trtc.getRemoteView(TEACHER));
        TRTCCloud.playRemoteUser(TEACHER, false, false, false);
        waitUntil("no teacher", () -> text(R.id.tv_teacher).equals("暂无老师"));

        teacher(""); // the teacher joins the group
        // Taken before leaving so the board's init state can be checked afterwards.
        TEduBoardController board = ReflectionHelpers.getField(main, "mBoard");
        click(R.id.iv_back2);
        assertTrue(main.isFinishing());
        assertFalse(trtc.isInRoom() || board.isInit());
        List<String> members = members();
        // After back, the teacher's listing still has the teacher but no longer the user stu_101,
        // so the app has left the group.
        assertTrue(members.contains(TEACHER) && !members.contains("stu_101"));
    }

    @Test
    public void raisesTheHandAndFollowsLinkedMicAndFreeMic() {
        TRTCCloud trtc = enter();
        teacher("code:10014:stu_101:false");
        waitUntil("hands up allowed", () -> seen(R.id.iv_hr) == VISIBLE && seen(R.id.iv_hrn) == GONE);
        click(R.id.iv_hr);
        // The click alone swaps the icons: the raise button hides and the raised one shows.
        assertEquals(GONE + " " + VISIBLE, seen(R.id.iv_hr) + " " + seen(R.id.iv_hrn));
        waitUntil("the raised hand through the group", () -> reports("ImSend", "code:10015:stu_101") == 1);
        teacher("code:10014:stu_101:false");
        waitUntil("hands up again", () -> seen(R.id.iv_hr) == VISIBLE);
        teacher("code:10014:stu_101:true");
        waitUntil("no hands up", () -> seen(R.id.iv_hr) == GONE && seen(R.id.iv_hrn) == VISIBLE);

        teacher("code:10016:stu_102");
        // The repeated 10016 for the same student adds no second line; the final list holds a
        // single "正在与Lucy" entry.
        teacher("code:10016:stu_102"); // one system line
        waitUntil("the linked-mic panel", () -> seen(R.id.ll_lianmai) == VISIBLE);
        // Names come from the class's members: the teacher and the linked student stu_102.
        assertEquals("Miss Lily Lucy", text(R.id.tv_Tname) + " " + text(R.id.tv_Sname));
        // Avatars are the server's relative paths joined to Http.baseUrl.
        assertEquals(Http.baseUrl + "files/avatar/teacher.png", picture(main.findViewById(R.id.iv_teacher)));
        assertEquals(Http.baseUrl + "files/avatar/102.png", picture(main.findViewById(R.id.iv_benren)));
        // A link with another student starts neither local audio nor publishing.
        assertFalse(trtc.isLocalAudioStarted() || trtc.isPublishing());
        teacher("code:10017:stu_102");
        waitUntil("the end of the linked mic", () -> seen(R.id.ll_lianmai) == GONE);

        teacher("code:10016:stu_101");
        // Only a link with the user (stu_101) starts the user's own audio and publishing.
        waitUntil("the user's own audio", () -> trtc.isLocalAudioStarted() && trtc.isPublishing());
        assertEquals("Tom", text(R.id.tv_Sname));
        teacher("code:10017:stu_101");
        waitUntil("the user's audio stopped", () -> !trtc.isLocalAudioStarted() && !trtc.isPublishing());
        teacher("code:10018:" + ROOM + ":true");
        waitUntil("free mic", () -> trtc.isLocalAudioStarted() && trtc.isPublishing());
        teacher("code:10019:" + ROOM);
        waitUntil("free mic over", () -> !trtc.isLocalAudioStarted() && !trtc.isPublishing());
        // Six system lines: two links, each followed by its end, then free mic and its end.
        assertEquals(Arrays.asList("Miss Lily正在与Lucy连麦中", "连麦结束", "Miss Lily正在与Tom连麦中", "连麦结束", "全体自由麦",
                "连麦结束"), lines());
    }

    /** Where the teacher's video is: "width left top". */
    private static String window(TRTCCloud trtc) {
        // The remote view sits in a window whose layout params hold the size and the place.
        View v = (View) trtc.getRemoteView(TEACHER).getParent();
        ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        return at.width + " " + at.leftMargin + " " + at.topMargin;
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land") // a pad
    public void putsTheTeachersVideoOnTheBoardAndEndsWithTheClass() {
        TRTCCloud trtc = enter();
        ViewGroup board = main.findViewById(R.id.rl_control);
        // video is the corner box's width, which serves as the base size of the teacher's window.
        int w = board.getWidth(), h = board.getHeight(), video = main.findViewById(R.id.iv_black).getWidth();
        // as the app reads it: the id ends at ':' (split(":")[2]), the box follows '&'
        String box = ":&{\"width\":200,\"initWidth\":100,\"initHeight\":75,\"percentX\":10,\"percentY\":20}";
        teacher("code:10031:" + TEACHER + box);
        waitUntil("the teacher on the board", () -> seen(R.id.tvBoardTeacher) == VISIBLE);
        ViewGroup window = (ViewGroup) trtc.getRemoteView(TEACHER).getParent();
        assertSame(board, window.getParent());
        assertEquals("Miss Lily", ((TextView) window.getChildAt(1)).getText().toString());
        // 10031 opens at the base size, unscaled; with a board of 1000 by 600 pixels it would sit
        // at 100, 120.
        assertEquals(video + " " + w / 10 + " " + h / 5, window(trtc));
        teacher("code:10034:" + TEACHER + box.replace(":10,", ":50,")); // twice the first width (200/100), moved
        // 10034 applies the scale 2 and percentX 50 moves the window to w/2.
        waitUntil("the window moved", () -> window(trtc).equals(2 * video + " " + w / 2 + " " + h / 5));
        // The moved video hangs in a new window; the first one has been taken off the board.
        assertEquals(-1, board.indexOfChild(window));
        teacher("code:10035:" + TEACHER + box);
        // 10035 stretches the window to the board's full width.
        waitUntil("the window over the board", () -> window(trtc).startsWith(w + " "));
        teacher("code:10032:" + TEACHER);
        waitUntil("the teacher back in the corner", () -> seen(R.id.tvBoardTeacher) == GONE);
        assertSame(main.findViewById(R.id.txCloudVideoView), trtc.getRemoteView(TEACHER));
        // 10013 carries a JSON map from user id to that user's last command, with the box's quotes
        // escaped; the app replays the teacher's 10033, which gives the scaled window at 10%.
        teacher("code:10013:{\"" + TEACHER + "\":\"code:10033:" + TEACHER + box.replace("\"", "\\\"") + "\"}");
        waitUntil("the teacher on the board again", () -> window(trtc).equals(2 * video + " " + w / 10 + " " + h / 5));

        teacher("code:10000");
        // 10000 ends the class: the end dialog shows, then the screen closes by itself, leaving
        // the room and closing the dialog.
        waitUntil("the end dialog", () -> ShadowDialog.getLatestDialog() instanceof XiakeDialog && ShadowDialog.getLatestDialog().isShowing());
        waitUntil("the class to end by itself", main::isFinishing);
        assertFalse(trtc.isInRoom() || ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chatsWithTheTeacherAndLucy() {
        enter();
        click(R.id.rl_send);
        // Sending with empty input only shows a toast.
        assertEquals("不能发空消息", ShadowToast.getTextOfLatestToast());
        TextView input = main.findViewById(R.id.et_massege);
        input.setText("Hello");
        click(R.id.rl_send);
        waitUntil("the own line", () -> lines().equals(Arrays.asList("Tom：Hello")));
        // A sent line also clears the input.
        assertEquals("", input.getText().toString());
        teacher("Well done");
        TIMManager.playMember("stu_102", ROOM, "Hi");
        click(R.id.rl_bq);
        RecyclerView faces = main.findViewById(R.id.rv_bq);
        // The panel shows eight emoji.
        waitUntil("the emoji", () -> faces.isShown() && faces.getChildCount() == 8);
        // The third emoji is sent as "face:2" and shown as files/face/3.png, one above its index.
        faces.getChildAt(2).performClick();
        assertFalse(faces.isShown());
        waitUntil("the lines", () -> lines().size() == 4);
        // Lines keep their arrival order: the user's, the teacher's, Lucy's, then the user's
        // emoji.
        assertEquals(Arrays.asList("Tom：Hello", "Miss Lily：Well done", "Lucy：Hi", "Tom：" + Http.baseUrl + "files/face/3.png"), lines());
        assertEquals(1, reports("ImSend", "face:2"));
        TIMManager.playMember("stu_102", ROOM, "My face:)"); // text, not a face
        waitUntil("Lucy's text", () -> lines().size() == 5);
        assertEquals("Lucy：My face:)", lines().get(4));
    }
}
