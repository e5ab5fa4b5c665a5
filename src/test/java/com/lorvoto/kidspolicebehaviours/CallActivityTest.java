/*
 * Robolectric tests of CallActivity that press the answer and hang-up buttons and check
 * visibility, finishing and the siren images. call registers a 1000 ms duration for the naughty_eg
 * sound with ShadowMediaPlayer, so playback ends on the looper's clock, then starts the activity
 * with the given extras. CallActivity reads the preferences in onCreate and endCall, so a test
 * saves them before calling call.
 */
package com.lorvoto.kidspolicebehaviours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    private static CallActivity call(int fileId, boolean isCancelationCall) {
        // MediaInfo(1000, 0) gives 1000 ms of playback and no preparation delay, keyed on the
        // android.resource URI of the raw id; only naughty_eg is registered.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                        + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.naughty_eg),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class)
                .putExtra("fileId", fileId).putExtra("isCancelationCall", isCancelationCall);
        return Robolectric.buildActivity(CallActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSavedCallerNameOrTheDefault() {
        // The first call runs before anything is saved, so the default name shows; the second one
        // reads the value saved in between.
        assertEquals("شرطة الأطفال", ((TextView) call(R.raw.naughty_eg, false).findViewById(R.id.callerNameTV)).getText());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("callerName_KPB", "أبو محمد").apply();
        assertEquals("أبو محمد", ((TextView) call(R.raw.naughty_eg, false).findViewById(R.id.callerNameTV)).getText());
    }

    @Test
    public void answeredCallPlaysTheSoundThenTheSirenFlashes() throws InterruptedException {
        CallActivity call = call(R.raw.naughty_eg, false);
        call.findViewById(R.id.answerBtn).performClick();
        ImageView siren = call.findViewById(R.id.callSiren);
        // 900 ms is before the 1000 ms sound ends, so the call is still live: the siren is hidden
        // and hang-up still shows.
        shadowOf(call.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(View.GONE, siren.getVisibility());
        assertEquals(View.VISIBLE, call.findViewById(R.id.hangUpBtn).getVisibility());

        // 200 ms more makes 1100 ms, past the end, so the completion listener has run endCall, and
        // with the setting at its default the siren has replaced the buttons.
        shadowOf(call.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, siren.getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.hangUpBtn).getVisibility());
        assertFalse(call.isFinishing());
        // The siren swaps on a Timer thread in real time, so the test waits for each image instead
        // of advancing the looper.
        Wait.until(() -> AccentsActivityTest.shownImage(siren) == R.drawable.siren2);
        Wait.until(() -> AccentsActivityTest.shownImage(siren) == R.drawable.siren3);
    }

    @Test
    public void cancelationCallClosesWhenTheSoundEnds() {
        CallActivity call = call(R.raw.naughty_eg, true);
        call.findViewById(R.id.answerBtn).performClick();
        // 1100 ms passes the 1000 ms duration, and a cancelation call finishes instead of showing
        // the siren.
        shadowOf(call.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(call.isFinishing());
    }

    @Test
    public void hangUpClosesTheCallWhenPoliceAfterCallIsOff() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("policeAfterCall_KPB", false).apply();
        CallActivity call = call(R.raw.naughty_eg, false);
        call.findViewById(R.id.answerBtn).performClick();
        // Hang-up ends the call while the sound is still playing; with policeAfterCall_KPB false,
        // it finishes.
        call.findViewById(R.id.hangUpBtn).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void callWithoutSoundEndsAtOnceWhenAnswered() {
        // fileId 0 gives no player, so answer goes straight to endCall, and the default setting
        // shows the siren.
        CallActivity call = call(0, false);
        call.findViewById(R.id.answerBtn).performClick();
        assertEquals(View.VISIBLE, call.findViewById(R.id.callSiren).getVisibility());
    }
}
