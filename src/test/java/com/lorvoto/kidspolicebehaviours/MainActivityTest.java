/*
 * Robolectric tests of MainActivity. The menu buttons must start the expected screens with the
 * right isCancelation extra. A set SplashScreen.isAppBlocked flag must show a dialog that cannot
 * be cancelled and that stays open after its button opens the store. The static fields are set
 * before setupActivity because MainActivity reads them in onCreate, and tearDown resets them.
 */
package com.lorvoto.kidspolicebehaviours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        // Reset so later tests do not start MainActivity blocked.
        SplashScreen.isAppBlocked = false;
        SplashScreen.newAppPackage = "";
    }

    @Test
    public void menuOpensBehavioursCancelationAndSettings() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.behaviorsBtn).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AccentsActivity.class.getName(), started.getComponent().getClassName());
        // Reading with false as the default checks that the behaviours Intent either leaves the
        // extra out or sets it false.
        assertFalse(started.getBooleanExtra("isCancelation", false));

        main.findViewById(R.id.cancelationBtn).performClick();
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(AccentsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isCancelation", false));

        main.findViewById(R.id.settingsBtn).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blockedAppSendsTheUserToTheNewAppAndStaysBlocked() {
        SplashScreen.isAppBlocked = true;
        SplashScreen.newAppPackage = "com.example.newapp";
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.newapp"),
                shadowOf(main).getNextStartedActivity().getData());
        // The dialog is still showing after the click because the button's own listener does not
        // dismiss it, so the user cannot get past it.
        assertTrue(dialog.isShowing());
    }
}
