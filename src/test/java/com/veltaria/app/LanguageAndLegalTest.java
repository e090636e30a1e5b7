/*
 * Checks the overview screen's menu and the legal page under Robolectric, with a local service
 * stub routed through StubNetwork. Privacy and terms start a view intent with a locale-dependent
 * path. The language item writes the AppCompat app locale, and a legal page renders its title and
 * body from resource ids passed as extras. The chosen locale reaches new activities only through
 * the system, so the test copies it into Robolectric's resource qualifiers before building the
 * next activity. setUp marks onboarding and permission setup done, and tearDown resets the app
 * locale so later tests start with the empty locale list.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.google.android.material.appbar.MaterialToolbar;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.ProAccessCache;
import stubs.ServiceStubs;
import stubs.StubNetwork;

@RunWith(RobolectricTestRunner.class)
public class LanguageAndLegalTest {
    private ServiceStubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = new ServiceStubs();
        // start(0) returns the port the stubs bound, and route points the app's requests at it.
        StubNetwork.route(stubs.start(0));
        ProAccessCache.accessState = null;
        // commit writes synchronously, so every activity built later in the test sees both flags.
        RuntimeEnvironment.getApplication().getSharedPreferences("obd_user_prefs", 0).edit()
                .putBoolean("onboarding_done", true).putBoolean("permissions_setup_done", true).commit();
    }

    @After
    public void tearDown() {
        stubs.stop();
        // The empty list restores the system default locale. Without this, the Arabic or English
        // choice would carry into the next test run in the same process.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
    }

    private static void pickItem(int position) {
        // This reads whichever dialog was shown last, so it must run right after the menu click
        // that opened the language list.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, position, position);
        // Idling the main looper runs the work the item click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system (Android 13+) applies the app locale that AppCompat hands it to the activities it starts. */
    private static void applyAppLocaleAsTheSystemDoes() {
        // The "+" prefix adds the language tags to the current qualifiers instead of replacing
        // them.
        RuntimeEnvironment.setQualifiers("+" + AppCompatDelegate.getApplicationLocales().toLanguageTags());
    }

    /** The language choice sets the app locale; privacy/terms open site URLs; legal page. */
    @Test
    public void languageChoiceAndLegalLinks() throws Exception {
        // The fingerprint comes from a SubscriptionActivity that is only built, not set up, and is
        // marked paid on the stub. loadAccessState then fetches that state, so MainActivity opens
        // with access instead of forwarding to the dashboard.
        stubs.markPaid(Robolectric.buildActivity(SubscriptionActivity.class).get().getFingerprint(), 30);
        ProAccessCache.loadAccessState(RuntimeEnvironment.getApplication());
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(m).clickMenuItem(R.id.action_privacy);
        assertEquals("https://billing.example/en/privacy", shadowOf(m).getNextStartedActivity().getDataString());
        shadowOf(m).clickMenuItem(R.id.action_terms);
        assertEquals("https://billing.example/en/terms", shadowOf(m).getNextStartedActivity().getDataString());

        shadowOf(m).clickMenuItem(R.id.action_language);
        // Position 0 of the language list is expected to be Arabic and position 1 English, so the
        // picks here depend on that list order.
        pickItem(0);
        assertEquals("ar", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        applyAppLocaleAsTheSystemDoes();
        MainActivity arabic = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("نظرة عامة", arabic.getSupportActionBar().getTitle().toString());
        assertEquals(android.view.View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
        arabic.getSharedPreferences("interactive_theme", 0).edit().putString("view_mode", "hidden").commit();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.binding.drawerLayout.openDrawer(androidx.core.view.GravityCompat.START, false);
        // The drawer is opened at START and reported open at RIGHT, which shows that START
        // resolves to the right edge under an RTL locale. The gauge canvas is still checked to
        // stay LTR.
        assertTrue(dashboard.binding.drawerLayout.isDrawerOpen(android.view.Gravity.RIGHT));
        assertEquals(android.view.View.LAYOUT_DIRECTION_LTR, dashboard.binding.gaugeCanvas.getLayoutDirection());

        shadowOf(arabic).clickMenuItem(R.id.action_language);
        pickItem(1);
        applyAppLocaleAsTheSystemDoes();
        assertEquals("Overview", Robolectric.buildActivity(MainActivity.class).setup().get().getSupportActionBar().getTitle().toString());

        Intent legal = new Intent(RuntimeEnvironment.getApplication(), LegalTextActivity.class)
                .putExtra("title_res", R.string.subscription_title).putExtra("body_res", R.string.pro_feature_locked);
        LegalTextActivity page = Robolectric.buildActivity(LegalTextActivity.class, legal).setup().get();
        // Views are reached by position. The first child of the content root holds the toolbar at
        // index 0 and a container at index 1 whose first child is the body text.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getString(R.string.subscription_title), ((MaterialToolbar) root.getChildAt(0)).getTitle().toString());
        TextView body = (TextView) ((android.view.ViewGroup) root.getChildAt(1)).getChildAt(0);
        assertEquals(page.getString(R.string.pro_feature_locked), body.getText().toString());
    }
}
