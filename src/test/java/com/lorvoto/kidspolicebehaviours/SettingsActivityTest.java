/*
 * Robolectric tests of SettingsActivity. They cover saving and reloading the caller name and the
 * siren switch through default shared preferences, the rate button's store link and its web
 * fallback, and the share chooser's text. The assertions read the preferences directly, under the
 * same keys CallActivity reads.
 */
package com.lorvoto.kidspolicebehaviours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void editsAreSavedAndShownWhenReopened() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        EditText callerName = settings.findViewById(R.id.callerNameET);
        SwitchButton policeAfterCall = settings.findViewById(R.id.policeAfterCallswitch);
        // A fresh store shows the default name and a checked switch, matching the defaults
        // CallActivity uses.
        assertEquals("شرطة الأطفال", callerName.getText().toString());
        assertTrue(policeAfterCall.isChecked());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        callerName.setText("أبو محمد");
        // No idle is needed here, because the text is saved as it changes.
        assertEquals("أبو محمد", prefs.getString("callerName_KPB", null));
        policeAfterCall.toggle();
        // Idles a second so the work posted by the toggle has run before the stored value is read.
        shadowOf(settings.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(prefs.getBoolean("policeAfterCall_KPB", true));

        SettingsActivity reopened = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("أبو محمد", ((EditText) reopened.findViewById(R.id.callerNameET)).getText().toString());
        // A new activity loads both saved values back into its views.
        assertFalse(((SwitchButton) reopened.findViewById(R.id.policeAfterCallswitch)).isChecked());

        ((EditText) reopened.findViewById(R.id.callerNameET)).setText("");
        // An empty name is saved as an empty string and not removed, so CallActivity shows it
        // empty instead of falling back to the default.
        assertEquals("", prefs.getString("callerName_KPB", null));
    }

    @Test
    public void rateOpensTheStoreAndFallsBackToItsWebPage() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.rateBtn).performClick();
        // With no activity checks, the market URI starts as given.
        assertEquals(Uri.parse("market://details?id=com.lorvoto.kidspolicebehaviours"),
                shadowOf(settings).getNextStartedActivity().getData());

        Uri webPage = Uri.parse("https://play.google.com/store/apps/details?id=com.lorvoto.kidspolicebehaviours");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, webPage), browser);
        // checkActivities makes startActivity fail for an Intent that nothing resolves; only the
        // web URL now has a handler, so the market Intent fails and the rate button falls back to
        // the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.rateBtn).performClick();
        assertEquals(webPage, shadowOf(settings).getNextStartedActivity().getData());
    }

    @Test
    public void shareOpensAChooserWithTheShareText() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the shared Intent in EXTRA_INTENT, so the text is read from that inner
        // Intent.
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("ادعوك لتحميل تطبيق \"شرطة الأطفال - تصرفات\""));
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.lorvoto.kidspolicebehaviours"));
    }
}
