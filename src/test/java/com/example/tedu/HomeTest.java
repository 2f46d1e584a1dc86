/*
 * Tests the home screen, a WebView showing the local page, with its link routing and its
 * JavaScript bridge for speech evaluation, audio and fullscreen. It also tests the settings screen
 * and the update dialog. Each test seeds the local server's JSON (version, credentials) or its
 * served files before starting a screen. It then reads the results from Robolectric shadows of the
 * WebView, dialogs, toasts and started Intents. Private fields such as the evaluator are read by
 * reflection. The waits run the main looper, because network answers arrive on background threads
 * and are posted back. The Hawk keys refresh, shebei and eye carry state into the screens.
 */
package com.example.tedu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.tedu.Activity.SettingActivity;
import com.example.tedu.Activity.WebActivity;
import com.example.tedu.Dialog.VersionDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.library.http.Http;
import com.orhanobut.hawk.Hawk;
import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluation;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationListener;
import com.tencent.taisdk.TAIOralEvaluationParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

/** Jobs 4-8: the home page, its links and JS bridge, settings, the update dialog. */
public class HomeTest extends AppTestBase {
    /**
     * Only this bit of the window flags is compared, so other flags on the window do not matter.
     */
    private static final int FULLSCREEN = android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;

    /** The home with the Bundle ProtocolActivity sends (settings ignore it). */
    private static <T extends android.app.Activity> ActivityController<T> start(Class<T> cls, boolean version) {
        // The first test passes true and then expects the update dialog. The other tests pass
        // false.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("version", version)).setup();
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so a field declared in a
            // superclass is not found.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** What the evaluator was last started with (the stand-in keeps it). */
    private static TAIOralEvaluationParam evaluated(WebActivity a) {
        return ((TAIOralEvaluation) field(a, "oral")).getParam();
    }

    /** The page starts evaluations until getDataRecord's credentials are in them. */
    private static void waitForCredentials(WebActivity a) {
        // Each poll starts a new evaluation so that it picks up whatever credentials have arrived,
        // and the wait stops once the server's id appears in it.
        waitUntil("the credentials in the evaluation", () -> {
            a.selfTestingRecord("Hello");
            return "id-4".equals(evaluated(a).secretId);
        });
    }

    private static VersionDialog versionDialog() {
        // The latest dialog must be a VersionDialog and must still be showing.
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof VersionDialog && ShadowDialog.getLatestDialog().isShowing());
        return (VersionDialog) ShadowDialog.getLatestDialog();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeLoadsTheLocalPageOffersANewerVersionAndKeepsTheCredentials() {
        // The three values in this Credentials object must all reach the evaluation parameters.
        server.data.getAsJsonObject("credentials").add("Credentials", JsonParser.parseString(
                "{\"TmpSecretId\":\"id-4\",\"TmpSecretKey\":\"key-4\",\"Token\":\"token-4\"}"));
        JsonObject version = server.data.getAsJsonObject("version");
        // A version above the app's own (1, as the later step shows) makes the home offer the
        // update.
        version.addProperty("in_version", "2");

        WebActivity a = start(WebActivity.class, true).get();
        WebView web = a.findViewById(R.id.webView);
        // The page is index.html under Dist/dist in the external cache, loaded as a file URL.
        assertEquals("file:////" + a.getExternalCacheDir() + "/Dist/dist/index.html", shadowOf(web).getLastLoadedUrl());
        versionDialog();
        waitForCredentials(a);
        assertEquals("key-4 token-4", evaluated(a).secretKey + " " + evaluated(a).token);

        version.addProperty("in_version", "1"); // the app's own version: no dialog
        WebActivity b = start(WebActivity.class, true).get();
        waitForCredentials(b);
        // Lets one full second pass with the looper running, so a late version answer would have
        // time to show a second dialog.
        long later = System.currentTimeMillis() + 1000;
        waitUntil("the version check to answer", () -> System.currentTimeMillis() > later);
        // Counts the dialogs shown during the whole test: only the first home may have shown one.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof VersionDialog).count());
    }

    @Test
    public void pageLinksOpenSettingsClassesSelfTestAndBooksOrLoadInThePage() {
        WebView web = start(WebActivity.class, false).get().findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Lesson links (type=...) are given a class_hour_id and an sdk_token built from their
        // index, so index 1 gives class_hour_id=701 and sdk_token=tk1. screens[i] is the activity
        // each link must start.
        String[] links = {"http://h5/#/setting", "type=1", "type=2", "type=3", "type=6", "http://h5/#/x?audio_url=", "rms://openPictureBook?sdkToken=tk6"};
        String[] screens = {"Setting", "Main", "Main", "MainOpen", "MainProxy", "DiscoverVideo", "Library"};
        for (int i = 0; i < links.length; i++) {
            boolean lesson = links[i].startsWith("type");
            String url = lesson ? "rms://openClass?class_hour_id=70" + i + "&" + links[i] + "&sdk_token=tk" + i : links[i];
            assertTrue(client.shouldOverrideUrlLoading(web, url));
            Intent next = started();
            assertEquals("com.example.tedu.Activity." + screens[i] + "Activity", next.getComponent().getClassName());
            if (lesson) {
                assertEquals("70" + i, next.getStringExtra("classHourId"));
                // A lesson's token also becomes the session id that the request header carries.
                assertEquals("tk" + i, Http.sessionId);
            }
            // The picture book link at index 6 passes its sdkToken on as well.
            if (lesson || i == 6) assertEquals("tk" + i, next.getStringExtra("sdkToken"));
        }
        // Any other page link is also handled, but it loads in the same WebView instead of
        // starting a screen.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://h5/#/lesson/3"));
        assertEquals("http://h5/#/lesson/3", shadowOf(web).getLastLoadedUrl());
    }

    /** A camera/microphone request from the page with the given origin; the answer goes to granted[0]. */
    private static PermissionRequest request(String origin, Boolean[] granted) {
        // Only the origin and the answer matter here. The request always asks for video capture.
        return new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(origin); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { granted[0] = true; }
            public void deny() { granted[0] = false; }
        };
    }

    @Test
    public void remotePagesGetNeitherTheBridgeNorUniversalFileAccessNorPermissions() {
        WebView web = start(WebActivity.class, false).get().findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        Boolean[] granted = new Boolean[1];
        shadowOf(web).getWebChromeClient().onPermissionRequest(request("file:///", granted));
        assertTrue(granted[0]);
        String home = shadowOf(web).getLastLoadedUrl();
        // Moving to a remote site removes the Android bridge and turns off universal file access,
        // and that site's permission requests are denied.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/news"));
        assertNull(shadowOf(web).getJavascriptInterface("Android"));
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        shadowOf(web).getWebChromeClient().onPermissionRequest(request("https://example.com/", granted));
        assertFalse(granted[0]);
        // Moving back to a home URL restores the bridge and file access.
        assertTrue(client.shouldOverrideUrlLoading(web, home + "#/lesson/3")); // back to the home: all again
        assertNotNull(shadowOf(web).getJavascriptInterface("Android"));
        assertTrue(web.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void pageStopsAnEvaluationNeverStartedAndBearsAFailedOne() {
        WebActivity a = start(WebActivity.class, false).get();
        WebView web = a.findViewById(R.id.webView);
        String home = shadowOf(web).getLastLoadedUrl();
        // Stopping before any evaluation has started must not throw.
        a.selfTestingStopRecord();
        a.selfTestingRecord("Hello");
        TAIOralEvaluationListener evaluator = ReflectionHelpers.getField(field(a, "oral"), "listener");
        // An evaluation that ends in an error with no data must not send a score to the page.
        // Idling runs anything it may have posted.
        evaluator.onEvaluationData(new TAIOralEvaluationData(), null, new TAIError(1, "timeout")); // no result
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home, shadowOf(web).getLastLoadedUrl()); // no score for the page
    }

    @Test
    public void pageBridgeEvaluatesPlaysAndSwitchesFullscreenAndResumeTellsThePage() {
        ActivityController<WebActivity> c = start(WebActivity.class, false);
        WebView web = c.get().findViewById(R.id.webView);
        WebActivity page = (WebActivity) shadowOf(web).getJavascriptInterface("Android");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player the page creates, in creation order, and gives every data source
        // 2000 ms of media so that prepares succeed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));

        page.selfTestingRecord("Good morning");
        assertEquals("Good morning", evaluated(c.get()).refText);
        TAIOralEvaluation.playResult("http://localhost/files/rec.mp3", 88.5);
        page.selfTestingStopRecord();
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping the recording sends the page the score and recording URL through mobilSystem
        // once the looper runs.
        assertEquals("javascript:mobilSystem(88.5,'http://localhost/files/rec.mp3')", shadowOf(web).getLastLoadedUrl());

        // the player's prepared event comes after prepare() returns on a device; Robolectric sends it inside prepare()
        page.selfTestingPlay();
        // Firing the prepared event by hand checks that the listener starts the player on the
        // recording's URL.
        players.get(0).invokePreparedListener();
        assertEquals(DataSource.toDataSource("http://localhost/files/rec.mp3"), players.get(0).getDataSource());
        assertEquals(STARTED, players.get(0).getState());
        page.selfTestingStopPlay();
        // Stopping playback releases the player (END state) rather than pausing it.
        assertEquals(END, players.get(0).getState());

        page.playBgMusic("http://localhost/files/bg.mp3");
        players.get(1).invokePreparedListener();
        assertEquals(STARTED, players.get(1).getState());
        // When the 2000 ms of music end, the page is told through client_audio_duration.
        waitUntil("the music to end", () -> "javascript:client_audio_duration()".equals(shadowOf(web).getLastLoadedUrl()));
        page.playBgMusic("");
        // An empty URL creates no new player.
        assertEquals(2, players.size());

        page.Adjustscreen();
        assertEquals(0, c.get().getWindow().getAttributes().flags & FULLSCREEN);
        page.Fullscreen();
        assertEquals(FULLSCREEN, c.get().getWindow().getAttributes().flags & FULLSCREEN);

        Hawk.put("refresh", true);
        // With refresh set, resuming reloads the page once.
        c.pause().resume();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        Hawk.put("shebei", true);
        c.pause().resume();
        // With shebei set, resuming calls rms_device_client on the page. The reload count stays at
        // 1, so this resume does not reload.
        assertEquals("javascript:rms_device_client()", shadowOf(web).getLastLoadedUrl());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    private static void click(SettingActivity s, int id) {
        s.findViewById(id).performClick();
        // Idling runs what the click posted, so toasts, tints and Glide requests are in place
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** BaseActivity's eye-protection layer over the screen. */
    private static int tint(SettingActivity s) {
        ViewGroup content = s.findViewById(android.R.id.content);
        // The layer is the last child of the content frame, and its background color is the
        // filter.
        return ((ColorDrawable) content.getChildAt(content.getChildCount() - 1).getBackground()).getColor();
    }

    /** The picture asked of Glide for the eye icon. */
    private static Object icon(SettingActivity s) {
        // Glide keeps its target on the view under this tag, and model is what was asked for.
        return field(s.findViewById(R.id.iv_eye).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag), "model");
    }

    @Test
    public void settingsSayUpToDateAndSwitchEyeProtection() {
        server.data.getAsJsonObject("version").addProperty("in_version", "1"); // the app's own versionCode
        SettingActivity s = start(SettingActivity.class, false).get();
        click(s, R.id.ll_update);
        // With the server at the app's own version, the check ends in the up-to-date toast instead
        // of a dialog.
        waitUntil("the up-to-date toast", () -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));

        // Eye protection starts off. Each click toggles the Hawk value between "1" and "0", the
        // tint between getFilterColor(30) and transparent, and the icon with them.
        assertEquals(Color.TRANSPARENT, tint(s));
        click(s, R.id.iv_eye);
        assertEquals("1", Hawk.get("eye"));
        assertEquals(s.getFilterColor(30), tint(s));
        assertEquals(R.mipmap.open, icon(s));
        click(s, R.id.iv_eye);
        assertEquals("0", Hawk.get("eye"));
        assertEquals(Color.TRANSPARENT, tint(s));
        assertEquals(R.mipmap.close2, icon(s));
        click(s, R.id.iv_eye);
        // Left on, a new settings screen starts with the icon and tint already on, taken from
        // Hawk.
        SettingActivity next = start(SettingActivity.class, false).get();
        assertEquals(R.mipmap.open, icon(next));
        assertEquals(next.getFilterColor(30), tint(next));
    }

    @Test
    public void updateDialogDownloadsTheServedApkAndInstallsIt() throws Exception {
        JsonObject version = server.data.getAsJsonObject("version");
        // Version 3 is newer than the app's. url is the path under which the server serves the apk
        // bytes.
        version.addProperty("in_version", "3");
        version.addProperty("version_name", "3.1");
        version.addProperty("content", "New picture books.");
        version.addProperty("url", "files/app/tedu-3.apk");
        byte[] apk = "the new app".getBytes("UTF-8");
        server.putFile("files/app/tedu-3.apk", apk);

        SettingActivity s = start(SettingActivity.class, false).get();
        click(s, R.id.ll_update);
        VersionDialog dialog = versionDialog();
        assertEquals("V3.1", ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("New picture books.", ((TextView) dialog.findViewById(R.id.tv_version_content)).getText().toString());
        // Update downloads the apk into Apk under the external cache, closes the dialog and starts
        // the installer.
        dialog.findViewById(R.id.tv_version_update).performClick();
        Intent[] install = new Intent[1];
        waitUntil("the install screen", () -> (install[0] = started()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer gets a content URI under the dialog's authority, not a file path.
        assertEquals("content://" + VersionDialog.AUTHORITY + "/apk/" + VersionDialog.APK_NAME, install[0].getData().toString());
        assertArrayEquals(apk, Files.readAllBytes(new File(s.getExternalCacheDir(), "Apk/" + VersionDialog.APK_NAME).toPath()));
        assertFalse(dialog.isShowing());
    }
}
