/*
 * Robolectric tests of AccentsActivity. They check that a country button starts the next screen
 * with its country code, that the siren alternates, and how the static SplashScreen ad flags
 * choose between the ad views. The ad tests set static fields before creating the activity, and
 * tearDown puts the defaults back because static fields last from one test to the next.
 */
package com.lorvoto.kidspolicebehaviours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccentsActivityTest {

    @After
    public void tearDown() {
        // These fields are static, so resetting them keeps one test's flags from reaching the next
        // test's activity.
        SplashScreen.isFbAdsEnabled = true;
        SplashScreen.isMyAdsEnabled = true;
        SplashScreen.adLink = "";
    }

    @Test
    public void accentButtonOpensBehaviorsOrCancelationWithItsCountryCode() {
        AccentsActivity accents = Robolectric.setupActivity(AccentsActivity.class);
        // This activity was started with no extra, so the click leads to BehaviorsActivity with
        // the code eg.
        accents.findViewById(R.id.egyBtn).performClick();
        Intent started = shadowOf(accents).getNextStartedActivity();
        assertEquals(BehaviorsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("eg", started.getStringExtra("countryCode"));

        Intent cancelation = new Intent(RuntimeEnvironment.getApplication(), AccentsActivity.class)
                .putExtra("isCancelation", true);
        // buildActivity with an Intent is needed here, because setupActivity starts the activity
        // with no extras.
        accents = Robolectric.buildActivity(AccentsActivity.class, cancelation).setup().get();
        accents.findViewById(R.id.algeriaBtn).performClick();
        started = shadowOf(accents).getNextStartedActivity();
        assertEquals(CancelationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("dz", started.getStringExtra("countryCode"));
    }

    @Test
    public void sirenAlternatesEveryHalfSecond() throws InterruptedException {
        AccentsActivity accents = Robolectric.setupActivity(AccentsActivity.class);
        ImageView siren = accents.findViewById(R.id.accentsSiren);
        // The siren flips on its own timer, so the test waits for each image in turn; seeing
        // siren2, siren3 and then siren2 again shows that it keeps alternating and does not stop
        // after one swap.
        Wait.until(() -> shownImage(siren) == R.drawable.siren2);
        Wait.until(() -> shownImage(siren) == R.drawable.siren3);
        Wait.until(() -> shownImage(siren) == R.drawable.siren2);
    }

    static int shownImage(ImageView imageView) {
        // The resource id a drawable was created from identifies the image; 0 stands for no
        // drawable, since a valid resource id is never 0.
        return imageView.getDrawable() == null ? 0 : shadowOf(imageView.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void facebookErrorBringsTheOwnWebAd() throws InterruptedException {
        // Both ad flags keep their true defaults here. The test waits until the web ad turns
        // visible, then expects adView and banner_container to be hidden.
        SplashScreen.adLink = "https://ads.example/ad.html";
        AccentsActivity accents = Robolectric.setupActivity(AccentsActivity.class);
        WebView webAd = accents.findViewById(R.id.myAdWebView);
        Wait.until(() -> webAd.getVisibility() == View.VISIBLE);

        assertEquals("https://ads.example/ad.html", shadowOf(webAd).getLastLoadedUrl());
        assertEquals(View.GONE, accents.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, accents.findViewById(R.id.banner_container).getVisibility());
    }

    @Test
    public void webAdIsHiddenWhenOwnAdsAreOff() {
        SplashScreen.isMyAdsEnabled = false;
        SplashScreen.adLink = "https://ads.example/ad.html";
        AccentsActivity accents = Robolectric.setupActivity(AccentsActivity.class);
        // Runs the work posted to the main looper so the ad choice has been made before the
        // checks.
        shadowOf(accents.getMainLooper()).idle();

        WebView webAd = accents.findViewById(R.id.myAdWebView);
        assertEquals(View.GONE, webAd.getVisibility());
        // A null last URL shows the link was never loaded, not just that the view is hidden.
        assertNull(shadowOf(webAd).getLastLoadedUrl());
        assertEquals(View.GONE, accents.findViewById(R.id.banner_container).getVisibility());
    }

    @Test
    public void withoutFacebookTheWebAdComesStraightAfterAdMob() {
        SplashScreen.isFbAdsEnabled = false;
        SplashScreen.adLink = "https://ads.example/ad.html";
        AccentsActivity accents = Robolectric.setupActivity(AccentsActivity.class);
        shadowOf(accents.getMainLooper()).idle();

        WebView webAd = accents.findViewById(R.id.myAdWebView);
        assertEquals(View.VISIBLE, webAd.getVisibility());
        assertEquals("https://ads.example/ad.html", shadowOf(webAd).getLastLoadedUrl());
        // An empty banner_container shows that no banner view was added when isFbAdsEnabled is
        // false.
        assertEquals(0, ((LinearLayout) accents.findViewById(R.id.banner_container)).getChildCount());
    }
}
