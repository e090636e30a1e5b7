/*
 * Robolectric tests of the onboarding screen's two paths. On a first run the user pages through
 * four pages with Next and Back, then finishes into the permission wizard, and onboarding is
 * recorded as done. On a later start the pages are skipped: the screen forwards to the wizard, or
 * to the dashboard once permissions are also recorded as set up.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.veltaria.app.databinding.ActivityOnboardingBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {
    /** The four pages, dots following the page, Next to the finish panel, finish. */
    @Test
    public void firstRunWalksThePagesAndOpensPermissionSetup() {
        // setup() takes the activity through create, start and resume. Robolectric gives each test
        // a fresh application, so the prefs start without onboarding_done and the pages show.
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ActivityOnboardingBinding b = activity.binding;
        assertEquals(4, b.viewPager.getAdapter().getItemCount());
        assertEquals(4, b.dotIndicator.getChildCount());
        assertEquals(View.GONE, b.panelFinish.getVisibility());
        for (int page = 1; page < 4; page++) {
            b.btnNext.performClick();
            // Idling the main looper lets the pager's page change settle before the current item
            // is read.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(page, b.viewPager.getCurrentItem());
        }
        assertEquals(View.VISIBLE, b.panelFinish.getVisibility());
        assertEquals(View.GONE, b.btnSkip.getVisibility());
        assertEquals(activity.getString(R.string.onboarding_start), b.btnNext.getText().toString());
        // On the last page, Back steps to the previous page instead of leaving the screen, so page
        // 3 becomes 2.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(2, b.viewPager.getCurrentItem());
        // Jumping back without smooth scrolling sets page 3 at once, so no looper idle is needed
        // before Next acts as the finish button.
        b.viewPager.setCurrentItem(3, false);
        b.btnNext.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("setup_wizard", false));
        assertTrue(activity.isFinishing());
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app.getSharedPreferences("obd_user_prefs", 0).getBoolean("onboarding_done", false));
    }

    @Test
    public void laterStartForwardsToTheWizardUntilPermissionsAreSetUp() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the flag is stored before the activity is built.
        app.getSharedPreferences("obd_user_prefs", 0).edit().putBoolean("onboarding_done", true).commit();
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        assertEquals(PermissionsActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // With both flags set, a fresh instance goes straight to the dashboard instead of the
        // wizard.
        app.getSharedPreferences("obd_user_prefs", 0).edit().putBoolean("permissions_setup_done", true).commit();
        activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        assertEquals(DashboardActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
