/*
 * Robolectric test that each of CancelationActivity's four buttons, opened with country code dz,
 * starts CallActivity with its own raw sound and the cancelation flag set.
 */
package com.lorvoto.kidspolicebehaviours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CancelationActivityTest {

    @Test
    public void eachOfficerButtonMakesACancelationCallInTheChosenAccent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancelationActivity.class)
                .putExtra("countryCode", "dz");
        CancelationActivity cancelation = Robolectric.buildActivity(CancelationActivity.class, intent).setup().get();
        // Each pair is a button id and the raw id expected for it in the dz accent; the department
        // buttons map to the dept01 and dept02 sounds.
        int[][] buttonsAndSounds = {
                {R.id.officer01Btn, R.raw.officer01_dz}, {R.id.officer02Btn, R.raw.officer02_dz},
                {R.id.department01Btn, R.raw.dept01_dz}, {R.id.department02Btn, R.raw.dept02_dz}};
        for (int[] buttonAndSound : buttonsAndSounds) {
            cancelation.findViewById(buttonAndSound[0]).performClick();
            Intent started = shadowOf(cancelation).getNextStartedActivity();
            assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(buttonAndSound[1], started.getIntExtra("fileId", -1));
            // With false as the default, an Intent without the flag would fail; CallActivity uses
            // this flag to finish instead of showing the siren.
            assertTrue(started.getBooleanExtra("isCancelationCall", false));
        }
    }
}
