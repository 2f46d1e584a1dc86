package com.example.tedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** Starts the server stand-in for each test, drives the app's main looper as the device would, and runs what a test left posted. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, on the port the setting names, so no server instance carries
        // over between tests.
        server = new AppServer(AppServer.portFromSetting());
        server.start();
        // the system binds the downloader's declared service; Robolectric binds none by itself
        Application app = RuntimeEnvironment.getApplication();
        Class<?> cls = FileDownloadService.SeparateProcessService.class;
        Service service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls.getName()),
                service.onBind(new Intent(app, cls)));
    }

    @After
    public void stopServer() {
        // ButterKnife re-enables clicks through a post to the main looper: run it before the looper is reset
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Lets time pass on the main looper (100 ms a step, background threads meanwhile) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The wall-clock limit is 15 s. The looper's own clock moves 100 ms per step, far faster
        // than real time.
        long end = System.currentTimeMillis() + 15000;
        // Checked before any idling, so a condition that already holds returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // A real sleep gives OkHttp and server threads time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the app to start the next screen, checks it is of the given class, and starts it. */
    public static <T extends Activity> T nextScreen(Class<T> cls) {
        // An array holder because the lambda cannot assign a local. getNextStartedActivity removes
        // the intent it returns.
        Intent[] next = new Intent[1];
        waitUntil("a screen to start", () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        // setup() runs the screen through to resumed, with the intent the app sent.
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }
}
