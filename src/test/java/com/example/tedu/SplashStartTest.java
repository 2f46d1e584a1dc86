package com.example.tedu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.example.tedu.Activity.SplashActivity;
import com.example.tedu.App.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {
    @Test
    public void launcherStartsWithTheApplicationAndShowsTheSplashLayout() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.progress));
        assertNotNull(splash.findViewById(R.id.tv_update));
    }
}
