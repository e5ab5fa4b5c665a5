/*
 * Runs the app's start-up end to end under Robolectric. It opens the splash screen, waits for the
 * settings request's outcome and prints the settings fields. It then follows each screen that gets
 * started and draws the last one to a PNG. The server starts first and is stopped in finally, so
 * port 443 is freed even when a step throws.
 */
package com.lorvoto.kidspolicebehaviours;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import settings.SettingsServer;

/**
 * Starts the app as Android would, with Robolectric as its host and the settings server stand-in
 * serving stubs/server/sample-settings.json; the default test run leaves it out. Run it with
 * mvn -B test -Dtest=StartApp: it prints each screen it shows and draws the last into
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpsServer server = SettingsServer.start(Paths.get("stubs/server/sample-settings.json"));
        try {
            Activity shown = Robolectric.setupActivity(SplashScreen.class);
            System.out.println("Screen: " + shown.getClass().getSimpleName());
            // Wait.until idles the main looper every 20 ms until this check holds, and fails with
            // "timed out" after 10 seconds. The check scans every log under the tag myLog, so
            // either outcome of the settings request ends the wait.
            Wait.until(() -> ShadowLog.getLogsForTag("myLog").stream()
                    .anyMatch(log -> log.msg.equals("onSuccess") || log.msg.equals("onFailure")));
            System.out.println("Settings: isAppBlocked=" + SplashScreen.isAppBlocked
                    + " newAppPackage=" + SplashScreen.newAppPackage
                    + " isFbAdsEnabled=" + SplashScreen.isFbAdsEnabled
                    + " isMyAdsEnabled=" + SplashScreen.isMyAdsEnabled
                    + " adLink=" + SplashScreen.adLink
                    + " largeAdImg=" + SplashScreen.largeAdImg
                    + " largeAdPkg=" + SplashScreen.largeAdPkg);

            // Advances the main looper's clock by 3 seconds, so messages posted with a delay of up
            // to that long run and can start the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next;
            // getNextStartedActivity takes each intent off its queue, and each newly built screen
            // becomes shown. The loop therefore follows a chain of screens until the last one
            // starts none.
            while ((next = shadowOf(shown).getNextStartedActivity()) != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                shown = Robolectric.buildActivity(screen, next).setup().get();
                System.out.println("Screen: " + screen.getSimpleName());
            }

            View decor = shown.getWindow().getDecorView();
            // This needs a laid-out decor view, because createBitmap throws
            // IllegalArgumentException on a zero width or height.
            Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(picture));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality of 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of " + shown.getClass().getSimpleName() + ": target/screen.png");
        } finally {
            server.stop(0);
        }
    }
}
