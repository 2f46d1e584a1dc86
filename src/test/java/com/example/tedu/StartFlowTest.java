/*
 * Exercises the splash, opening-screen and agreement activities under Robolectric. Each test first
 * changes the inherited server's data JSON, files in the app's external cache dir, or the network
 * shadow, and only then builds its activity. It then checks which screen starts next, what ends up
 * in the cache, and which H5 version Hawk holds. The agreement() helper reaches the agreement
 * screen through an opening screen that has no video.
 */
package com.example.tedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.example.tedu.Activity.OpenscreenActivity;
import com.example.tedu.Activity.ProtocolActivity;
import com.example.tedu.Activity.SplashActivity;
import com.example.tedu.Activity.WebActivity;
import com.example.tedu.App.MyApplication;
import com.example.tedu.Util.Util;
import com.example.tedu.jiaoziVideo.MyVideoPlayer;
import com.orhanobut.hawk.Hawk;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 1-3: splash, opening screen, agreement. */
public class StartFlowTest extends AppTestBase {

    /**
     * Resolves a path under the app's external cache dir, where these tests expect the H5 bundle
     * (Dist/...) and the opening video (OpenScreen/...).
     */
    private static File cache(String path) {
        return new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), path);
    }

    /**
     * Files.readAllBytes throws if the file is absent, so a missing index.html fails the test at
     * the read, not only at the contains check.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void splashUntarsTheBundledH5ThenOpensTheOpeningScreen() throws Exception {
        // Robolectric must have created MyApplication from the manifest; otherwise the app's own
        // Application setup would not have run before the splash.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // GONE shows that no download started, so the index.html checked below must come from the
        // bundled archive.
        assertEquals(View.GONE, splash.findViewById(R.id.progress).getVisibility());
        nextScreen(OpenscreenActivity.class);
        assertTrue(read(cache("Dist/dist/index.html")).contains("rms_device_client"));
        // Hawk.get with default 26 also returns 26 when nothing is stored, so this only proves
        // that no other version was written.
        assertEquals(26, (int) Hawk.get("version", 26));
    }

    @Test
    public void splashDownloadsANewerH5UntarsItAndStoresItsVersion() throws Exception {
        File index = cache("Dist/dist/index.html");
        index.getParentFile().mkdirs();
        // Seeding index.html with different text means the later contains check proves that the
        // file was overwritten by the new bundle.
        Files.write(index.toPath(), "old page".getBytes(StandardCharsets.UTF_8));
        // 27 is above the 26 that this test class treats as the current version, so the splash
        // should see the server's bundle as newer.
        server.data.getAsJsonObject("dist").addProperty("h5_in_version", 27);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for the progress view to turn VISIBLE keeps this test from passing on the
        // no-download path.
        waitUntil("the download to start", () -> splash.findViewById(R.id.progress).getVisibility() == View.VISIBLE);
        nextScreen(OpenscreenActivity.class);
        assertTrue(read(index).contains("rms_device_client"));
        // 27 against the default of 26 shows the new version was stored after the download and
        // unpack.
        assertEquals(27, (int) Hawk.get("version", 26));
    }

    @Test
    public void splashGoesOnWhenTheBundledH5CannotBeCopied() throws Exception {
        // An empty file named Dist blocks creating the Dist folder, so unpacking the bundled
        // archive fails; the test only needs the opening screen to start anyway.
        Files.write(cache("Dist").toPath(), new byte[0]); // a file where its folder goes
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextScreen(OpenscreenActivity.class);
    }

    @Test
    public void splashGoesOnWithoutStoringTheVersionWhenANewerH5FailsToUnpackOrDownload() {
        server.data.getAsJsonObject("dist").addProperty("h5_in_version", 27);
        // Text that is not gzip makes the first pass fail at unpacking; the second url points at
        // port 1 on localhost, where the connection is expected to be refused, so that pass fails
        // at the download.
        server.putFile("files/h5/dist-26.tar.gz", "not an archive".getBytes(StandardCharsets.UTF_8));
        for (String url : new String[]{"files/h5/dist-26.tar.gz", "http://localhost:1/dist.tar.gz"}) {
            server.data.getAsJsonObject("dist").addProperty("url", url);
            Robolectric.buildActivity(SplashActivity.class).setup();
            // getNextStartedActivity removes the intent it returns, so the second pass waits for
            // its own start and does not see the first pass's.
            waitUntil("the opening screen", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
            // Still 26 after each pass: neither failed unpack nor failed download stored 27.
            assertEquals(26, (int) Hawk.get("version", 26));
        }
    }

    @Test
    public void splashWithoutNetworkSaysSoAndStays() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active NetworkInfo is how the ConnectivityManager shadow reports no connection at
        // all.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("无网络状态！", ShadowToast.getTextOfLatestToast());
        // No index.html in the cache shows that the splash stopped before copying or unpacking
        // anything.
        assertFalse(cache("Dist/dist/index.html").exists());
    }

    @Test
    public void openingScreenWithoutVideoGoesToTheAgreement() {
        // An empty openscreen_video should take the no-video branch, which is expected to move on
        // with version=true in the intent.
        server.data.getAsJsonObject("openscreen").addProperty("openscreen_video", "");
        Robolectric.buildActivity(OpenscreenActivity.class).setup();
        assertTrue(nextScreen(ProtocolActivity.class).getIntent().getBooleanExtra("version", false));
    }

    @Test
    public void openingScreenPlaysACachedVideoThenTheAgreement() throws Exception {
        File video = cache("OpenScreen/open.mp4");
        video.getParentFile().mkdirs();
        // Three arbitrary bytes are enough, because the test checks only that the cached path
        // becomes the player's source, not that it plays.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        OpenscreenActivity open = Robolectric.buildActivity(OpenscreenActivity.class).setup().get();
        MyVideoPlayer player = open.findViewById(R.id.video);
        // The source is set asynchronously, so the test polls until the current url is the cached
        // file's path rather than a server URL.
        waitUntil("the cached video to be set up", () -> player.jzDataSource != null
                && video.getPath().equals(player.jzDataSource.getCurrentUrl().toString()));
        // peek leaves the queue untouched; nothing started yet shows that the screen waits for the
        // video to end.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Calling onAutoCompletion directly simulates the video reaching its end.
        player.onAutoCompletion();
        nextScreen(ProtocolActivity.class);
    }

    @Test
    public void openingScreenDownloadsAnUncachedVideoAndGoesOn() {
        // putFile serves these 3 bytes at /files/openscreen/open.mp4; the length check waits
        // because the download may finish after the agreement opens.
        server.putFile("files/openscreen/open.mp4", new byte[]{4, 5, 6});
        Robolectric.buildActivity(OpenscreenActivity.class).setup();
        nextScreen(ProtocolActivity.class);
        waitUntil("the video to be downloaded", () -> cache("OpenScreen/open.mp4").length() == 3);
    }

    @Test
    public void openingScreenSkipGoesToTheAgreement() {
        server.data.getAsJsonObject("openscreen").addProperty("openscreen_video", "files/openscreen/never.mp4");
        OpenscreenActivity open = Robolectric.buildActivity(OpenscreenActivity.class).setup().get();
        open.findViewById(R.id.iv_junm).performClick();
        // This reads the opening screen's own shadow, and isFinishing is checked with it, to show
        // that skip both starts the agreement and closes this screen.
        assertEquals(ProtocolActivity.class.getName(),
                shadowOf(open).getNextStartedActivity().getComponent().getClassName());
        assertTrue(open.isFinishing());
    }

    /**
     * An empty video setting makes the opening screen go straight on, the shortest way to reach
     * the agreement.
     */
    private ProtocolActivity agreement() {
        server.data.getAsJsonObject("openscreen").addProperty("openscreen_video", "");
        Robolectric.buildActivity(OpenscreenActivity.class).setup();
        return nextScreen(ProtocolActivity.class);
    }

    @Test
    public void agreementAgreeOpensTheHomeWithVersion() {
        ProtocolActivity agreement = agreement();
        assertTrue(((TextView) agreement.findViewById(R.id.tv_content)).getText().length() > 0);
        agreement.findViewById(R.id.tv_on).performClick();
        // version=true handed on from the opening screen must reach the home screen too.
        assertTrue(nextScreen(WebActivity.class).getIntent().getBooleanExtra("version", false));
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void agreementDisagreeLeavesTheApp() {
        ProtocolActivity agreement = agreement();
        agreement.findViewById(R.id.tv_no).performClick();
        assertTrue(agreement.isFinishing());
        // No further activity is started after disagreeing: the app just finishes the agreement
        // screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void untarWritesOnlyTheEntriesInsideItsFolder() throws Exception {
        File dir = cache("Dist"), tgz = new File(dir, "dist.tar.gz");
        dir.mkdirs();
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(new GzipCompressorOutputStream(new FileOutputStream(tgz)))) {
            // Against dir Dist, the second name resolves to Dist/dist/../../up.html, which is the
            // cache root's up.html, outside the target folder.
            for (String name : new String[]{"dist/index.html", "dist/../../up.html"}) {
                TarArchiveEntry entry = new TarArchiveEntry(name);
                // Size 2 matches the two bytes of "ok" written next; TarArchiveOutputStream throws
                // if an entry gets more or fewer bytes than its header declares.
                entry.setSize(2);
                out.putArchiveEntry(entry);
                out.write("ok".getBytes(StandardCharsets.UTF_8));
                out.closeArchiveEntry();
            }
        }
        Util.doUnTarGz(tgz, dir + "/");
        assertEquals("ok", read(cache("Dist/dist/index.html")));
        // An up.html at the cache root would mean the ../.. entry escaped the target folder.
        assertFalse(cache("up.html").exists());
    }
}
