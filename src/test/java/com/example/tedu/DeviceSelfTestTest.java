/*
 * Drives the device self-test screens in the order the app chains them: camera, speaker,
 * microphone, then the ok or failure result. Each test checks the Video, Speaker and Microphone
 * flags that every screen passes on in its start Intent. Screens are started directly with the
 * Bundle the previous screen would send. The next started Intent is read from the application
 * shadow rather than followed, so each step checks one hop. Playback and recording run on
 * Robolectric's shadow player and recorder with registered media info. The result screen's stored
 * shebei flag is read back through Hawk.
 */
package com.example.tedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.example.tedu.Activity.DiscoverMicrophoneActivity;
import com.example.tedu.Activity.DiscoverSpeakerActivity;
import com.example.tedu.Activity.DiscoverVideoActivity;
import com.example.tedu.Activity.NoActivity;
import com.example.tedu.Activity.OkActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Device self-test (jobs 9-12): camera, speaker, microphone, result. */
public class DeviceSelfTestTest extends AppTestBase {
    /**
     * The permissions the camera screen must request, in this order.
     */
    private static final String[] PERMS = com.example.tedu.Constant.Constans.PERMISSIONS;

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Starts a screen with the extras the previous one sends. */
    private static <T extends Activity> T start(Class<T> cls, Bundle extras) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(extras))
                .setup().get();
    }

    /** The Bundle the screens hand on: Video, Speaker, Microphone (and the home's Mp3Url, unused). */
    private static Bundle flags(boolean video, boolean speaker, boolean microphone) {
        Bundle b = new Bundle();
        // Each flag records whether that earlier check passed. Mp3Url is present but empty.
        b.putString("Mp3Url", ""); // as WebActivity's audio_url route sends it
        b.putBoolean("Video", video);
        b.putBoolean("Speaker", speaker);
        b.putBoolean("Microphone", microphone);
        return b;
    }

    private static Intent started(Class<?> cls) {
        // Takes the oldest started Intent not yet read, so the calls must follow the order in
        // which screens were started.
        Intent next = app().getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void cameraAsksForPermissionThenPreviewsAndYesOrNoGoToSpeaker() {
        DiscoverVideoActivity asking = start(DiscoverVideoActivity.class, flags(false, false, false));
        // The camera screen asks for every permission as soon as it is created.
        assertEquals(Arrays.asList(PERMS), Arrays.asList(shadowOf(asking).getLastRequestedPermission().requestedPermissions));
        int[] refused = new int[PERMS.length];
        // -1 is PackageManager.PERMISSION_DENIED, so every permission is refused.
        Arrays.fill(refused, -1);
        asking.onRequestPermissionsResult(100, PERMS, refused); // refused: off to the settings dialog
        started(pub.devrel.easypermissions.AppSettingsDialogHolderActivity.class);

        asking = start(DiscoverVideoActivity.class, flags(false, false, false));
        // Granting in the application shadow first lets the activity's own permission check pass.
        // The zeros in the results array are PERMISSION_GRANTED. The screen then starts itself
        // again, and nextScreen picks that up.
        app().grantPermissions(PERMS);
        asking.onRequestPermissionsResult(100, PERMS, new int[PERMS.length]);
        DiscoverVideoActivity camera = nextScreen(DiscoverVideoActivity.class); // starts again, allowed now
        // The first pass uses the restarted screen and the yes button, the second a fresh screen
        // and the no button. Both must end on the speaker screen with Video matching the choice.
        for (boolean seen : new boolean[]{true, false}) {
            if (!seen) camera = start(DiscoverVideoActivity.class, flags(false, false, false));
            TextureView surface = camera.findViewById(R.id.surface);
            // Robolectric makes no texture available by itself, so the availability callback is
            // called directly, after which the camera must be previewing.
            surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
            assertTrue(shadowOf(camera.mCamera).isPreviewing());
            camera.findViewById(seen ? R.id.iv_see : R.id.iv_seeun).performClick();
            // The default is the opposite of the expected value, so a missing extra fails the
            // check.
            assertEquals(seen, started(DiscoverSpeakerActivity.class).getBooleanExtra("Video", !seen));
            assertTrue(camera.isFinishing());
        }
    }

    @Test
    public void speakerPlaysAndStopsTheCheckSoundAndYesOrNoGoToMicrophone() {
        // Registers 60 seconds of media with no preparation delay for the check sound, so the
        // shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/voice/check_voice.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        for (boolean heard : new boolean[]{true, false}) {
            DiscoverSpeakerActivity speaker = start(DiscoverSpeakerActivity.class, flags(true, false, false));
            MediaPlayer player = ReflectionHelpers.getField(speaker, "mediaPlayer");
            speaker.findViewById(R.id.iv_speaker).performClick();
            // The first click starts playback and the second stops it. The wait runs the looper
            // until the player reports playing.
            waitUntil("the check sound", player::isPlaying);
            speaker.findViewById(R.id.iv_speaker).performClick();
            assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
            speaker.findViewById(heard ? R.id.iv_hear : R.id.iv_hearun).performClick();
            Intent next = started(DiscoverMicrophoneActivity.class);
            // Video true is passed on unchanged, and Speaker follows the button pressed.
            assertTrue(next.getBooleanExtra("Video", false));
            assertEquals(heard, next.getBooleanExtra("Speaker", !heard));
        }
    }

    @Test
    public void speakerPreparesTheCheckSoundWithoutHoldingTheScreen() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/voice/check_voice.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 3000)); // a slow network
        DiscoverSpeakerActivity speaker = start(DiscoverSpeakerActivity.class, flags(true, false, false));
        long t = SystemClock.uptimeMillis();
        speaker.findViewById(R.id.iv_speaker).performClick();
        // An unchanged uptime shows the click returned without blocking the main thread for the
        // 3000 ms prepare, since a blocking prepare with that delay would move the shadow clock.
        // The sound still starts once the looper runs.
        assertEquals(t, SystemClock.uptimeMillis());
        waitUntil("the check sound", ReflectionHelpers.<MediaPlayer>getField(speaker, "mediaPlayer")::isPlaying);
    }

    private static void touch(View v, int action) {
        // Each call sends a single event at (10,10) with zero times. A press is a DOWN followed by
        // an UP on the same view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void microphoneRecordsWhileHeldPlaysItBackAndEndsOnOkOrNo() {
        String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audiorecord.3gp";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(2000, 0));
        DiscoverMicrophoneActivity mic = start(DiscoverMicrophoneActivity.class, flags(true, true, false));
        View mp = mic.findViewById(R.id.iv_mp);
        View buttons = mic.findViewById(R.id.rl_bofang);
        // An UP without a DOWN first counts as a tap. The screen shows the hint to hold the button
        // and keeps the playback buttons hidden.
        touch(mp, MotionEvent.ACTION_UP); // a tap, no recording
        waitUntil("the toast", () -> "请长按录音".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, buttons.getVisibility());

        // Holding starts the recorder at once, from the microphone, into the same file registered
        // above for playback.
        touch(mp, MotionEvent.ACTION_DOWN);
        ShadowMediaRecorder recorder = Shadow.extract(ReflectionHelpers.<MediaRecorder>getField(mic, "mRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(file, recorder.getOutputPath());
        // Letting go releases the recorder and shows the playback controls.
        touch(mp, MotionEvent.ACTION_UP);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(View.VISIBLE, buttons.getVisibility());
        View play = mic.findViewById(R.id.iv_bofang);
        View playing = mic.findViewById(R.id.iv_zanting);
        // The play and pause icons swap while the recording plays, and the play icon returns after
        // its 2000 ms.
        play.performClick();
        assertEquals(View.VISIBLE, playing.getVisibility());
        assertEquals(View.GONE, play.getVisibility());
        waitUntil("the recording to play to its end", () -> play.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, playing.getVisibility());

        // With camera and speaker passed and iv_hear pressed, the result is the ok screen.
        mic.findViewById(R.id.iv_hear).performClick();
        started(OkActivity.class);
        // a device failed before (yes), or the microphone now (no): the result names them
        start(DiscoverMicrophoneActivity.class, flags(false, true, false)).findViewById(R.id.iv_hear).performClick();
        // The earlier camera failure reaches the failure screen even though the microphone passed
        // here.
        Intent no = started(NoActivity.class);
        assertEquals("false true true", no.getBooleanExtra("Video", true) + " " + no.getBooleanExtra("Speaker", false)
                + " " + no.getBooleanExtra("Microphone", false));
        // Now only the microphone fails, so Microphone goes out as false.
        start(DiscoverMicrophoneActivity.class, flags(true, true, false)).findViewById(R.id.iv_hearun).performClick();
        no = started(NoActivity.class);
        assertEquals("true true false", no.getBooleanExtra("Video", false) + " " + no.getBooleanExtra("Speaker", false)
                + " " + no.getBooleanExtra("Microphone", true));
    }

    @Test
    public void okMarksTheDevicesCheckedAndNoNamesTheFailedOnesThenRetriesOrLeaves() {
        // Deleted first, so the assertion below can pass only if the ok button writes the flag.
        Hawk.delete("shebei");
        OkActivity ok = start(OkActivity.class, flags(true, true, false));
        ok.findViewById(R.id.iv_know).performClick();
        assertTrue(Hawk.get("shebei", false));
        assertTrue(ok.isFinishing());

        // Each case holds one digit per check (camera, speaker, microphone), where 1 means passed.
        // The tip lists the failed devices joined by commas: 011 names only the camera, 000 names
        // all three.
        String[][] cases = {{"011", "相机有问题"}, {"100", "扬声器,麦克风有问题"}, {"000", "相机,扬声器,麦克风有问题"}};
        NoActivity no = null;
        for (String[] c : cases) {
            no = start(NoActivity.class, flags(c[0].charAt(0) == '1', c[0].charAt(1) == '1', c[0].charAt(2) == '1'));
            assertEquals(c[1], ((TextView) no.findViewById(R.id.tv_tips)).getText().toString());
        }
        // Retry finishes this screen and starts the camera check again.
        no.findViewById(R.id.iv_again).performClick();
        assertTrue(no.isFinishing());
        nextScreen(DiscoverVideoActivity.class); // the camera check again (it asks for the permissions)
        // Drops any Intents left by the retried camera screen, so the assertNull below sees only
        // what the exit button starts.
        app().clearNextStartedActivities();
        no = start(NoActivity.class, flags(true, false, true));
        // Exit finishes the screen and starts nothing.
        no.findViewById(R.id.iv_tuichu).performClick();
        assertTrue(no.isFinishing());
        assertNull(app().getNextStartedActivity());
    }
}
