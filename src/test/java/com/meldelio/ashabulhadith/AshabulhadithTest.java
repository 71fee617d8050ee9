/*
 * Checks under Robolectric that the application loads the Urdu typeface and that getLang rereads
 * the "ah_language" preference: 1 with nothing stored, then 0 right after the test commits 0.
 */
package com.meldelio.ashabulhadith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AshabulhadithTest {
    @Test
    public void startLoadsTheFontAndReadsTheLanguageEachCall() {
        Ashabulhadith app = (Ashabulhadith) RuntimeEnvironment.getApplication();
        assertNotNull(app.getUrduTypeFace());
        assertEquals(1, app.getLang());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ah_language", 0).commit();
        assertEquals(0, app.getLang());
    }
}
