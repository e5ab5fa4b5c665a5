/*
 * Robolectric tests of BehaviorsActivity's call buttons. Each click starts an activity whose
 * Intent carries the raw sound for the chosen country code, and the tests read that Intent back.
 * What opens first depends on static state: the large ad fields, whether the advertised package is
 * installed, and MobileAds.fillForTests. open starts the activity with only a countryCode extra,
 * and tearDown resets the static fields.
 */
package com.lorvoto.kidspolicebehaviours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BehaviorsActivityTest {

    @After
    public void tearDown() {
        // These fields are static, so without a reset the next test would start with a filled ad
        // or a large ad.
        MobileAds.fillForTests = false;
        SplashScreen.largeAdImg = "";
        SplashScreen.largeAdPkg = "";
    }

    static BehaviorsActivity open(String countryCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BehaviorsActivity.class)
                .putExtra("countryCode", countryCode);
        return Robolectric.buildActivity(BehaviorsActivity.class, intent).setup().get();
    }

    @Test
    public void eachBehaviourButtonCallsWithItsSoundInTheChosenAccent() {
        BehaviorsActivity behaviors = open("eg");
        // Each pair is a button id and the raw id expected for it in the eg accent.
        int[][] buttonsAndSounds = {
                {R.id.noughtyBtn, R.raw.naughty_eg}, {R.id.wordsBtn, R.raw.words_eg},
                {R.id.violentBtn, R.raw.violent_eg}, {R.id.sleepingBtn, R.raw.sleeping_eg},
                {R.id.homeworkBtn, R.raw.homework_eg}, {R.id.eatingBtn, R.raw.eating_eg},
                {R.id.fightBtn, R.raw.fight_eg}, {R.id.mobileBtn, R.raw.mobile_eg}};
        for (int[] buttonAndSound : buttonsAndSounds) {
            behaviors.findViewById(buttonAndSound[0]).performClick();
            Intent started = shadowOf(behaviors).getNextStartedActivity();
            assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
            // The -1 and true defaults make an absent extra fail these checks instead of passing
            // by chance.
            assertEquals(buttonAndSound[1], started.getIntExtra("fileId", -1));
            assertFalse(started.getBooleanExtra("isCancelationCall", true));
        }
    }

    @Test
    public void withoutCountryCodeNoSoundIsFound() {
        BehaviorsActivity behaviors = open(null);
        behaviors.findViewById(R.id.noughtyBtn).performClick();
        // A null country code gives fileId 0, which CallActivity treats as no sound and ends as
        // soon as it is answered.
        assertEquals(0, shadowOf(behaviors).getNextStartedActivity().getIntExtra("fileId", -1));
    }

    @Test
    public void ownLargeAdComesBeforeTheCallUnlessItsAppIsInstalled() {
        SplashScreen.largeAdImg = "https://ads.example/large.png";
        SplashScreen.largeAdPkg = "com.example.advertised";
        BehaviorsActivity behaviors = open("jo");
        behaviors.findViewById(R.id.fightBtn).performClick();
        Intent started = shadowOf(behaviors).getNextStartedActivity();
        // The package is not installed yet, so the click opens MyAdActivity with the fileId it
        // will forward to the call.
        assertEquals(MyAdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(R.raw.fight_jo, started.getIntExtra("fileId", -1));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.advertised";
        // Once the advertised package is installed, the same click skips the ad and opens the call
        // directly.
        shadowOf(behaviors.getPackageManager()).installPackage(installed);
        behaviors.findViewById(R.id.fightBtn).performClick();
        started = shadowOf(behaviors).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(R.raw.fight_jo, started.getIntExtra("fileId", -1));
    }

    @Test
    public void readyInterstitialOpensTheCallOnlyOnceDismissed() {
        MobileAds.fillForTests = true;
        BehaviorsActivity behaviors = open("su");
        // Idling runs the work posted during setup before the button is pressed.
        shadowOf(behaviors.getMainLooper()).idle();

        behaviors.findViewById(R.id.mobileBtn).performClick();
        // The click alone starts nothing; the call Intent appears only after the looper runs
        // again.
        assertNull(shadowOf(behaviors).getNextStartedActivity());
        shadowOf(behaviors.getMainLooper()).idle();
        Intent started = shadowOf(behaviors).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(R.raw.mobile_su, started.getIntExtra("fileId", -1));
    }
}
