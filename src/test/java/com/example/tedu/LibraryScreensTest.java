/*
 * Exercises the library's base screens the way app code would, by subclassing them. ListScreen and
 * ListPage record requested pages and clicked positions, PermScreen and PermPage record granted
 * permissions, and Tabs hosts one page of each kind. Input comes from drag, which feeds a slow
 * swipe to any dispatchTouchEvent, and from click, which idles the main Looper so RecyclerView
 * lays out before an item is clicked. Permission answers go through Robolectric's shadow activity,
 * and the tests read which screen was started as a result. Further tests cover the big image
 * viewer, the orientation listener's lifecycle and closing a screen by edge swipe.
 */
package com.example.tedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.tedu.Activity.SettingActivity;
import com.example.tedu.Activity.SplashActivity;
import com.google.android.material.tabs.TabLayout;
import com.library.R;
import com.library.activity.*;
import com.library.adapter.recyclerview.*;
import com.library.http.Http;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

/** Jobs 28, 29, 32: the big image viewer, the base screens as a caller subclasses them, swipe back. */
public class LibraryScreensTest extends AppTestBase {
    /**
     * Three items back every list, so positions 0 to 2 exist to be clicked.
     */
    static final List<String> ITEMS = Arrays.asList("a", "b", "c");
    static final String[] CAMERA = {Manifest.permission.CAMERA};
    static final String[] CAMERA_MIC = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * The holder binds nothing, because the tests only need item views that can be clicked.
     */
    static class Holder extends BaseViewHolder<String> {
        Holder(View v) { super(v); }
        @Override public void build(String s, int position) { }
    }

    public static class ListScreen extends BaseListActivity {
        /**
         * pages gets each argument passed to loadPageData; clicks gets each position reported by
         * the adapter.
         */
        final List<Integer> pages = new ArrayList<>(), clicks = new ArrayList<>();
        @Override protected void onGetBundle(Bundle b) { }
        @Override public void getDataRequest() { }
        @Override public void loadPageData(int page) { pages.add(page); }
        @Override public RecyclerView.Adapter getAdapter() {
            // RecyclerAdapter is handed a layout id and inflates the view itself; item_music is
            // used only as an item layout.
            RecyclerAdapter<String> a = new RecyclerAdapter<String>(ITEMS, R.layout.item_music) {
                @Override public BaseViewHolder holder(View v, int type) { return new Holder(v); }
            };
            a.setOnItemClickListener((v, p) -> clicks.add(p));
            return a;
        }
    }

    public static class ListPage extends BaseListFragment {
        final List<Integer> pages = new ArrayList<>(), clicks = new ArrayList<>();
        /**
         * Returning true gives the page its status views, which the tab test switches between.
         */
        @Override protected boolean isUseStatusView() { return true; }
        @Override protected void firstInit(Bundle b) { }
        @Override public void getDataRequest() { }
        @Override public void loadPageData(int page) { pages.add(page); }
        @Override public RecyclerView.Adapter getAdapter() {
            // Unlike RecyclerAdapter above, MutiRecyclerAdapter leaves inflation to
            // onCreateViewHolder.
            MutiRecyclerAdapter<String> a = new MutiRecyclerAdapter<String>(ITEMS) {
                @Override public BaseViewHolder onCreateViewHolder(ViewGroup g, int type) {
                    // attachToRoot is false because RecyclerView attaches the item view itself.
                    return new Holder(LayoutInflater.from(g.getContext()).inflate(R.layout.item_music, g, false));
                }
            };
            a.setOnItemClickListener((v, p) -> clicks.add(p));
            return a;
        }
    }

    public static class PermScreen extends BasePermissionActivity {
        final List<String> granted = new ArrayList<>();
        @Override protected void onGetBundle(Bundle b) { }
        @Override protected int getViewId() { return R.layout.activity_base; }
        @Override protected void init(Bundle b) { }
        /**
         * The tests expect this call only when every asked permission is granted.
         */
        @Override protected void permissionsGranted(String[] perms) { granted.addAll(Arrays.asList(perms)); }
        void ask() { requiresPermission(CAMERA, "要用相机"); }
        void askBoth() { requiresPermission(CAMERA_MIC, "要用相机和麦克风"); }
    }

    public static class PermPage extends BasePermissionFragment {
        final List<String> granted = new ArrayList<>();
        @Override protected int getViewId() { return R.layout.activity_base; }
        @Override protected void init(Bundle b) { }
        @Override protected void firstInit(Bundle b) { }
        @Override protected void permissionsGranted(String[] perms) { granted.addAll(Arrays.asList(perms)); }
        void ask() { requiresPermission(CAMERA, "要用相机"); }
        void askBoth() { requiresPermission(CAMERA_MIC, "要用相机和麦克风"); }
    }

    public static class Tabs extends BaseTabLayoutActivity {
        /**
         * Field initializers run during construction, before onCreate calls initView, so both
         * pages exist by then.
         */
        final ListPage list = titled(new ListPage(), "列表");
        final PermPage perm = titled(new PermPage(), "权限");
        /**
         * Adds both pages before notifyDataChanged; the test then expects two tabs.
         */
        @Override protected void initView() { addFragment(list); addFragment(perm); notifyDataChanged(); }
    }

    static <F extends Fragment> F titled(F f, String title) {
        // The tab test expects each tab's text to come from this "title" argument.
        f.setArguments(new Bundle());
        f.getArguments().putString("title", title);
        return f;
    }

    /** A finger from (x0,y0) to (x1,y1), moving slowly and resting before it lifts. */
    static void drag(Predicate<MotionEvent> to, float x0, float y0, float x1, float y1) {
        // The finger goes down at time 0. Ten moves follow, 50 ms apart, each covering a tenth of
        // the way; from y 50 to 300, for example, that is 25 px a step.
        to.test(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            to.test(MotionEvent.obtain(0, 50 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        // A last move at the same point 500 ms later makes the finger rest, so the velocity at
        // lift is near zero and no fling follows.
        to.test(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, x1, y1, 0));
        to.test(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static void click(View list, int position) {
        // Idling runs the pending layout; without it findViewHolderForAdapterPosition may find no
        // holder for the position.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void bigImageShowsAnImageAPageFromTheGivenOneAndATapCloses() {
        String url = Http.baseUrl + "files/big/";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opening at index 2 makes the viewer start on the last of the three images.
        BigImageShowActivity.start(from, new ArrayList<>(Arrays.asList(url + "1.png", url + "2.png", url + "3.png")), 2);
        BigImageShowActivity big = nextScreen(BigImageShowActivity.class);
        ViewPager vp = big.findViewById(R.id.vp);
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals(2, vp.getCurrentItem());
        // At the last page ViewPager keeps only that page and the one before it, hence two
        // children.
        waitUntil("pages 2 and 3 to show their images", () -> vp.getChildCount() == 2
                && ((ImageView) vp.getChildAt(0)).getDrawable() != null && ((ImageView) vp.getChildAt(1)).getDrawable() != null);
        // A drag of zero length acts as a tap.
        drag(vp::dispatchTouchEvent, 100, 100, 100, 100);
        assertTrue(big.isFinishing());
        // The single-URL overload should give a pager with one page.
        BigImageShowActivity.start(from, url + "1.png");
        assertEquals(1, ((ViewPager) nextScreen(BigImageShowActivity.class).findViewById(R.id.vp)).getAdapter().getCount());
    }

    @Test
    public void listScreenReportsClicksPullsDownAndOnlyAfterAFullPageUp() {
        ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
        click(screen.findViewById(R.id.list), 1);
        View refresh = screen.findViewById(R.id.ref_layout);
        // Pulling down from y 50 to 300 refreshes, which should ask for page 1.
        drag(refresh::dispatchTouchEvent, 100, 50, 100, 300);
        // Three items is less than a full page, so the pull-up that follows must not ask for more.
        screen.onLoad(3);
        drag(refresh::dispatchTouchEvent, 100, 300, 100, 50);
        // Ten items counts as a full page, so the next pull-up should ask for page 2; pages ends
        // as [1, 2].
        screen.onLoad(10);
        drag(refresh::dispatchTouchEvent, 100, 300, 100, 50);
        assertEquals(Arrays.asList(1), screen.clicks);
        assertEquals(Arrays.asList(1, 2), screen.pages);
    }

    @Test
    public void tabsShowTheirTitlesAndAListPageClicksPullsAndShowsStatusViewsWithRetry() {
        Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
        // Idling lets the pager attach both fragments, so their views and the tabs exist.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tl = tabs.findViewById(R.id.tabLayout);
        assertEquals(2, tl.getTabCount());
        assertEquals("列表 权限", tl.getTabAt(0).getText() + " " + tl.getTabAt(1).getText());
        View page = tabs.list.getView();
        click(page.findViewById(R.id.list), 2);
        drag(page.findViewById(R.id.ref_layout)::dispatchTouchEvent, 100, 50, 100, 300);
        assertEquals(Arrays.asList(2), tabs.list.clicks);
        assertEquals(Arrays.asList(1), tabs.list.pages);
        // Each call shows one status view, whose text the shown helper reads; code "-10001" gives
        // the load-failed text.
        tabs.list.showDataEmptyView();
        assertEquals("暂无数据", shown(page));
        tabs.list.showErrorMsg("-10001", "数据错误", true);
        assertEquals("加载失败", shown(page));
        // Code "500001" gives the network-error view that offers a retry.
        tabs.list.showErrorMsg("500001", "网络错误", true);
        assertEquals("网络错误，点击重试", shown(page));
        // Tapping the network-error view should bring the list back into view.
        page.findViewById(R.id.ll_network_error).performClick();
        assertTrue(page.findViewById(R.id.list).isShown());
    }

    /** The text of the one status view shown. */
    static String shown(View root) {
        // The loop has no bound: the root must have a visible child, or getChildAt returns null
        // and the next line throws.
        for (int i = 0; ; i++) {
            View v = ((ViewGroup) root).getChildAt(i);
            if (v.getVisibility() == View.VISIBLE) {
                // A status view is either a TextView itself or a group whose first child is the
                // TextView.
                return String.valueOf(((TextView) (v instanceof TextView ? v : ((ViewGroup) v).getChildAt(0))).getText());
            }
        }
    }

    @Test
    public void permissionScreenAndPageOfferSettingsWhenRefusedAndReportGrantedOnce() {
        PermScreen screen = Robolectric.buildActivity(PermScreen.class).setup().get();
        Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Refusing is expected to start this easypermissions activity, which offers the app's
        // settings.
        String settings = AppSettingsDialogHolderActivity.class.getName();
        // Refusing comes before granting, so granted must hold CAMERA only once, from the grant.
        assertEquals(settings, answer(screen, screen::ask, false));
        assertEquals(settings, answer(tabs, tabs.perm::ask, false));
        assertNull(answer(screen, screen::ask, true));
        assertNull(answer(tabs, tabs.perm::ask, true));
        assertEquals(Arrays.asList(CAMERA), screen.granted);
        assertEquals(Arrays.asList(CAMERA), tabs.perm.granted);
    }

    /** The screen asks, the user answers the system's dialog; returns the screen started then. */
    static String answer(Activity host, Runnable ask, boolean grant) {
        ask.run();
        PermissionsRequest req = shadowOf(host).getLastRequestedPermission();
        // Clears earlier starts, so the read below sees only what this answer started.
        shadowOf(host).clearNextStartedActivities();
        if (grant) {
            // Also granting in the shadow application makes later permission checks agree with the
            // result passed in.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        }
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, with one result for the single
        // permission asked.
        host.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{grant ? 0 : -1});
        Intent next = shadowOf(host).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void permissionScreenAndPageReportNothingWhenOnlySomeAreGranted() {
        PermScreen screen = Robolectric.buildActivity(PermScreen.class).setup().get();
        Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each row pairs a host activity with its ask; the fragment's results arrive through its
        // Tabs activity.
        for (Object[] asker : new Object[][]{{screen, (Runnable) screen::askBoth}, {tabs, (Runnable) tabs.perm::askBoth}}) {
            Activity host = (Activity) asker[0];
            ((Runnable) asker[1]).run();
            PermissionsRequest req = shadowOf(host).getLastRequestedPermission();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
            // Camera granted, microphone denied: a partial grant that must report nothing.
            host.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{0, -1});
        }
        assertEquals(Arrays.asList(), screen.granted);
        assertEquals(Arrays.asList(), tabs.perm.granted);
    }

    @Test
    public void orientationListenerStartedWithAutoRotateStopsWhenTheScreenIsDestroyed() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
        // With an accelerometer present and auto-rotate on, setup is expected to register exactly
        // one sensor listener.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        ActivityController<PermScreen> screen = Robolectric.buildActivity(PermScreen.class).setup();
        assertEquals(1, shadowOf(sm).getListeners().size());
        // Destroying the screen must unregister that listener.
        screen.destroy();
        assertEquals(0, shadowOf(sm).getListeners().size());
    }

    @Test
    public void edgeSwipePastAThirdClosesAScreenAShortOneDoesNotAndSplashStays() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int w = setting.getWindow().getDecorView().getWidth();
        // Starting at x 5 is a swipe from the left edge. A quarter of the width is too short to
        // close the screen; half of it passes a third and should close it.
        drag(setting::dispatchTouchEvent, 5, 200, w / 4f, 200);
        assertFalse(setting.isFinishing());
        drag(setting::dispatchTouchEvent, 5, 200, w / 2f, 200);
        assertTrue(setting.isFinishing());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The same swipe must leave the splash screen open.
        drag(splash::dispatchTouchEvent, 5, 200, w / 2f, 200);
        assertFalse(splash.isFinishing());
    }
}
