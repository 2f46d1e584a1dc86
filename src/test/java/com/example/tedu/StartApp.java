/*
 * Runs the launcher intent through splash, opening screen, agreement and home in one Robolectric
 * test, printing a line per screen and asserting that the home WebView loads the unpacked index
 * page.
 */
package com.example.tedu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.tedu.Activity.OpenscreenActivity;
import com.example.tedu.Activity.ProtocolActivity;
import com.example.tedu.Activity.SplashActivity;
import com.example.tedu.Activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app from its launcher as a user would (README: mvn -B test -Dtest=StartApp), with the server stand-in,
 * and prints each screen it opens: splash, opening screen, agreement (agreed), home.
 */
public class StartApp extends AppTestBase {

    private static void print(Activity screen, String shows) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + shows);
    }

    @Test
    public void start() {
        // ACTION_MAIN with CATEGORY_LAUNCHER is the intent a launcher icon tap sends.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        print(splash, "checks the H5 bundle with the server at " + com.library.http.Http.baseUrl);
        OpenscreenActivity open = nextScreen(OpenscreenActivity.class);
        print(open, "the opening video, or the skip button");
        ProtocolActivity agreement = nextScreen(ProtocolActivity.class);
        String text = ((TextView) agreement.findViewById(R.id.tv_content)).getText().toString();
        // Math.min keeps substring from throwing when the agreement text is shorter than 40
        // characters.
        print(agreement, text.substring(0, Math.min(40, text.length())) + "... [同意] pressed");
        // This tv_on click is what should start WebActivity, which nextScreen then waits for.
        agreement.findViewById(R.id.tv_on).performClick();
        WebActivity home = nextScreen(WebActivity.class);
        // Robolectric's WebView shadow records the URL passed to loadUrl rather than fetching it,
        // so this is the page the home screen asked for.
        String url = shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadedUrl();
        print(home, "loads " + url);
        assertTrue(url.endsWith("/Dist/dist/index.html"));
    }
}
