/*
 * Robolectric test of MyAdActivity's whole flow. The WebView loads the large ad URL, install
 * starts a store Intent for the advertised package, and close starts CallActivity with the
 * forwarded extras and finishes the ad.
 */
package com.lorvoto.kidspolicebehaviours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAdActivityTest {

    @After
    public void tearDown() {
        SplashScreen.largeAdImg = "";
        SplashScreen.largeAdPkg = "";
    }

    @Test
    public void showsTheAdThenInstallOpensTheStoreAndCloseGoesOnToTheCall() {
        SplashScreen.largeAdImg = "https://ads.example/large.png";
        SplashScreen.largeAdPkg = "com.example.advertised";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAdActivity.class)
                .putExtra("fileId", R.raw.dept02_iq).putExtra("isCancelationCall", true);
        MyAdActivity ad = Robolectric.buildActivity(MyAdActivity.class, intent).setup().get();
        assertEquals("https://ads.example/large.png",
                shadowOf((WebView) ad.findViewById(R.id.largeAdWebView)).getLastLoadedUrl());

        ad.findViewById(R.id.installBtn).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.advertised"),
                shadowOf(ad).getNextStartedActivity().getData());

        ad.findViewById(R.id.closeBtn).performClick();
        Intent started = shadowOf(ad).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(R.raw.dept02_iq, started.getIntExtra("fileId", -1));
        assertTrue(started.getBooleanExtra("isCancelationCall", false));
        // Finishing keeps the ad out of the back stack behind the call.
        assertTrue(ad.isFinishing());
    }
}
