/*
 * Drives the display settings screen under Robolectric. Each radio click is expected to write its
 * choice straight into SharedPreferences. Back navigation should finish the activity with
 * RESULT_OK only when something changed. Clearing ProAccessCache.accessState first builds the
 * screen in its no-access state, so the road theme card is hidden and its hint shows.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import app.core.ProAccessCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsActivityTest {
    /** A choice is stored at once and back returns RESULT_OK; the road rows need access. */
    @Test
    public void choicePersistsAndBackReturnsOk() {
        Application app = RuntimeEnvironment.getApplication();
        // The cache is a static field, so it is cleared before the activity reads it. The
        // visibility checks below expect the no-access layout.
        ProAccessCache.accessState = null;
        DisplaySettingsActivity a = Robolectric.buildActivity(DisplaySettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.binding.textRoadProHint.getVisibility());
        assertEquals(View.GONE, a.binding.cardRoadTheme.getVisibility());

        // No save step follows these clicks and the asserts read the preferences right after, so
        // each click must commit its own value.
        a.binding.radioPresentationCockpit.performClick();
        a.binding.radioLightingNight.performClick();
        a.binding.radioPerfLite.performClick();
        assertEquals("cockpit", app.getSharedPreferences("dashboard_presentation", 0).getString("mode", null));
        assertEquals("night", app.getSharedPreferences("dashboard_presentation", 0).getString("cockpit_theme", null));
        assertEquals("on", app.getSharedPreferences("auto_lite_mode", 0).getString("mode", null));

        // Back goes through the dispatcher as the system would, so the activity's registered back
        // callback decides the result code.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** Back without a change leaves the result cancelled, so the dashboard re-applies nothing. */
    @Test
    public void backWithoutChangeIsCancelled() {
        // No choice is clicked, so nothing is written and the result stays at the default
        // RESULT_CANCELED.
        DisplaySettingsActivity a = Robolectric.buildActivity(DisplaySettingsActivity.class).setup().get();
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
