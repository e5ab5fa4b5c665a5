/*
 * Robolectric tests of SplashScreen's start-up: the three-second hand-off to MainActivity, and how
 * the JSON settings served over HTTPS by SettingsServer fill SplashScreen's static fields and the
 * saved ad link. Each test starts a server on a file in a temporary folder before creating the
 * activity. The answer arrives asynchronously, so the tests wait on a field that is set late.
 * tearDown stops the server and restores every static field that the next test's activity would
 * otherwise start from.
 */
package com.lorvoto.kidspolicebehaviours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import settings.SettingsServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * One value for each key SplashScreen reads, listed in reading order, as the missing-key test
     * relies on; each value differs from its default, so every field shows whether it was set.
     */
    private static final String ALL_KEYS = "{\"market_block\": true, \"newPackge\": \"com.example.newapp\","
            + " \"fbAdsEnabled\": false, \"myAdsEnabled\": false, \"AdLink\": \"https://ads.example/ad.html\","
            + " \"largeAdImg\": \"https://ads.example/large.png\", \"largeAdPkg\": \"com.example.advertised\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpsServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        SplashScreen.isAppBlocked = false;
        SplashScreen.newAppPackage = "";
        SplashScreen.isFbAdsEnabled = true;
        SplashScreen.isMyAdsEnabled = true;
        SplashScreen.adLink = "";
        SplashScreen.largeAdImg = "";
        SplashScreen.largeAdPkg = "";
    }

    @Test
    public void opensMainActivityAfterThreeSecondsAndIgnoresBack() throws Exception {
        // An answer at once: the HTTP client's retries would sleep on Robolectric's clock.
        serveNothing();
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        // 2900 ms is short of three seconds, so nothing has started yet, and back is ignored
        // instead of closing the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // 200 ms more makes 3100 ms, past the delay, so MainActivity has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void responseSetsAllSettingsAndSavesTheAdLinkForTheNextStart() throws Exception {
        serve(ALL_KEYS);
        Robolectric.setupActivity(SplashScreen.class);
        // largeAdPkg is the last key, so once it holds the served value every earlier key has been
        // read.
        Wait.until(() -> SplashScreen.largeAdPkg.equals("com.example.advertised"));

        assertTrue(SplashScreen.isAppBlocked);
        assertEquals("com.example.newapp", SplashScreen.newAppPackage);
        assertFalse(SplashScreen.isFbAdsEnabled);
        assertFalse(SplashScreen.isMyAdsEnabled);
        assertEquals("https://ads.example/ad.html", SplashScreen.adLink);
        assertEquals("https://ads.example/large.png", SplashScreen.largeAdImg);
        // The ad link is also saved under adLink_KPB for the next start.
        assertEquals("https://ads.example/ad.html", PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("adLink_KPB", null));

        server.stop(0);
        server = null;
        SplashScreen.adLink = "";
        // With the server stopped and the field cleared, a new splash restores the link from
        // preferences during setup, because the assertion runs right after it.
        Robolectric.setupActivity(SplashScreen.class);
        assertEquals("https://ads.example/ad.html", SplashScreen.adLink);
    }

    @Test
    public void missingKeyStopsTheReadingThere() throws Exception {
        // Renaming AdLink leaves that key out. The keys before it are applied, adLink keeps the
        // value it had, the two large-ad fields stay empty, and nothing is saved.
        serve(ALL_KEYS.replace("\"AdLink\"", "\"OtherLink\""));
        Robolectric.setupActivity(SplashScreen.class);
        Wait.until(() -> SplashScreen.newAppPackage.equals("com.example.newapp"));

        assertFalse(SplashScreen.isMyAdsEnabled);
        assertEquals("http://ads.example/", SplashScreen.adLink);
        assertEquals("", SplashScreen.largeAdImg);
        assertEquals("", SplashScreen.largeAdPkg);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .contains("adLink_KPB"));
    }

    @Test
    public void failedRequestKeepsTheDefaults() throws Exception {
        serveNothing();
        Robolectric.setupActivity(SplashScreen.class);
        // The onFailure log under the tag myLog is the sign that the request has finished.
        Wait.until(() -> ShadowLog.getLogsForTag("myLog").stream().anyMatch(log -> log.msg.equals("onFailure")));

        assertFalse(SplashScreen.isAppBlocked);
        assertEquals("", SplashScreen.newAppPackage);
        assertTrue(SplashScreen.isFbAdsEnabled);
        assertTrue(SplashScreen.isMyAdsEnabled);
        assertEquals("http://ads.example/", SplashScreen.adLink);
    }

    private void serveNothing() throws Exception {
        // The path names no file, so no settings are served, and the failed-request test shows
        // this ends in onFailure.
        server = SettingsServer.start(folder.getRoot().toPath().resolve("missing.json"));
    }

    private void serve(String json) throws Exception {
        // newFile fails if the name already exists, so serve can run only once per test.
        Path file = folder.newFile("settings.json").toPath();
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
        server = SettingsServer.start(file);
    }
}
