/*
 * Checks the subscription screen and the access cache against a stub billing server that each test
 * starts on a free port. The app's network is routed to that stub. A new device is shown as unpaid
 * with its fingerprint, and phone input is normalised or refused before anything is posted. After
 * the stub marks the fingerprint paid, a refresh shows the days left, the renewal lock and a
 * transfer code. ProAccessCache.accessState is a static cache, so it is cleared before each test
 * and again wherever a later screen must read the stored state.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.veltaria.app.databinding.ActivitySubscriptionBinding;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.DeviceStatus;
import app.core.ProAccessCache;
import stubs.ServiceStubs;
import stubs.StubNetwork;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * A new stub for every test, started in setUp and stopped in tearDown.
     */
    private ServiceStubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = new ServiceStubs();
        // Port 0 lets the stub pick a free port, and the port it returns is where the app's
        // network is routed.
        StubNetwork.route(stubs.start(0));
        // Clears the cached access state so a paid state from an earlier test cannot carry over.
        ProAccessCache.accessState = null;
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    /**
     * Polls up to 500 rounds. Each round moves the looper 50 ms and sleeps 20 ms of real time so
     * background threads can answer, about 10 seconds of real sleep at most. A final idle runs
     * posted work before the last check, which fails with "timed out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Counted in real sleeps: under Robolectric the clock is the looper's, which idleFor moves.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The progress bar is hidden once a request has finished, so this is the wait after each
     * button that talks to the server.
     */
    private static void awaitLoaded(ActivitySubscriptionBinding b) throws InterruptedException {
        waitFor(() -> b.progressBar.getVisibility() == View.GONE);
    }

    /** Unpaid state and fingerprint, a bad phone, transfer without access, paid after refresh. */
    @Test
    public void newUserIsUnpaidUntilMarkedPaidThenGatedScreensOpen() throws Exception {
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        ActivitySubscriptionBinding b = activity.binding;
        awaitLoaded(b);
        String fingerprint = b.deviceFingerprintText.getText().toString();
        assertFalse(fingerprint.isEmpty());
        assertEquals(activity.getString(R.string.subscription_status_inactive), b.subStatusText.getText().toString());
        // The first post is the status request, keyed by the same fingerprint the screen shows.
        assertEquals("/api/billing/status", stubs.posted.get(0).path);
        assertEquals(fingerprint, stubs.posted.get(0).body.getString("fingerprint"));
        assertEquals(View.VISIBLE, b.payManualCard.getVisibility());

        b.payPhoneInput.setText("0101234");
        b.submitPaymentButton.performClick();
        // 0101234 is refused locally: the invalid-phone toast appears and the post count stays at
        // 1, so nothing was sent.
        assertEquals(activity.getString(R.string.subscription_phone_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stubs.posted.size());

        b.transferOutPhoneInput.setText("+20 100 123 4567");
        b.generateTransferCodeButton.performClick();
        awaitLoaded(b);
        // The transfer request sends the number in local form: +20 100 123 4567 becomes
        // 01001234567. An unpaid device then gets the no-access toast.
        assertEquals("01001234567", stubs.posted.get(1).body.getString("phone"));
        assertEquals(activity.getString(R.string.subscription_transfer_no_access), ShadowToast.getTextOfLatestToast());

        // A gated screen finishes at once while the device is unpaid.
        assertTrue(Robolectric.buildActivity(TipsActivity.class).setup().get().isFinishing());

        stubs.markPaid(fingerprint, 30);
        b.refreshStatusButton.performClick();
        awaitLoaded(b);
        assertEquals(activity.getString(R.string.subscription_status_paid, 30), b.subStatusText.getText().toString());
        // Renewal opens 10 days before the end: locked at 30 days left, open at 8.
        assertEquals(activity.getString(R.string.subscription_renewal_locked, 20, 10), b.renewalLockedText.getText().toString());
        assertEquals(View.GONE, b.payManualCard.getVisibility());
        assertEquals(View.VISIBLE, b.generateTransferCodeButton.getVisibility());
        b.generateTransferCodeButton.performClick();
        awaitLoaded(b);
        assertEquals(View.VISIBLE, b.transferCodeText.getVisibility());
        // A paid device receives a transfer code of six characters.
        assertEquals(6, b.transferCodeText.getText().length());
        stubs.markPaid(fingerprint, 8);
        b.refreshStatusButton.performClick();
        awaitLoaded(b);
        assertEquals(View.GONE, b.renewalLockedText.getVisibility());
        // At 8 days left, inside the 10-day window, the lock text is hidden and manual payment is
        // offered again.
        assertEquals(View.VISIBLE, b.payManualCard.getVisibility());

        ProAccessCache.accessState = null; // a later start reads the stored flag
        assertFalse(Robolectric.buildActivity(TipsActivity.class).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    /** Egyptian numbers: +20 / 0020 / 20 become 0..., separators drop, other forms are refused. */
    @Test
    public void phoneNumbersAreNormalisedToLocalMobileForm() {
        // Only create is needed here, since normalizePhone is called directly and needs no server
        // round trip.
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).create().get();
        // The +20, 0020 and 20 prefixes are each replaced by 0 and dashes and spaces are dropped,
        // leaving an 11-digit local number.
        assertEquals("01001234567", activity.normalizePhone("+20 100 123 4567"));
        assertEquals("01101234567", activity.normalizePhone("00201101234567"));
        assertEquals("01201234567", activity.normalizePhone("201201234567"));
        assertEquals("01501234567", activity.normalizePhone("015-0123-4567"));
        // Refused forms return null: the 013 prefix, a 10-digit number and a foreign country code.
        // A refusal also shows the invalid-phone toast.
        assertNull(activity.normalizePhone("01301234567"));
        assertNull(activity.normalizePhone("0100123456"));
        assertNull(activity.normalizePhone("+1 100 123 4567"));
        assertEquals(activity.getString(R.string.subscription_phone_invalid), ShadowToast.getTextOfLatestToast());
    }

    /** The access state: saved as reported, offline gives no access even to a paid device. */
    @Test
    public void accessStateFollowsTheServiceAndOfflineNeverGrants() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The activity is only built, not created, just to read the fingerprint that the stub is
        // keyed by.
        String fingerprint = Robolectric.buildActivity(SubscriptionActivity.class).get().getFingerprint();
        DeviceStatus unpaid = ProAccessCache.loadAccessState(app);
        assertFalse(unpaid.accessActive);
        assertEquals("none", unpaid.kind);

        stubs.markPaid(fingerprint, 12);
        // The returned state carries the stub's 12 days, and the static cache is set to an active
        // state as well.
        DeviceStatus paid = ProAccessCache.loadAccessState(app);
        assertTrue(paid.accessActive);
        assertEquals(Integer.valueOf(12), paid.daysLeft);
        assertTrue(ProAccessCache.accessState.accessActive);
        // The stored flag and days left are checked only after the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", false));
        assertEquals(12, app.getSharedPreferences("pro_access_cache", 0).getInt("days_left", 0));

        stubs.stop();
        // With the server stopped the result is no access even for a paid device, and the stored
        // state is overwritten to access_active false and days_left -1.
        DeviceStatus offline = ProAccessCache.loadAccessState(app);
        assertFalse(offline.accessActive);
        assertFalse(app.getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", true));
        assertEquals(-1, app.getSharedPreferences("pro_access_cache", 0).getInt("days_left", 0));
    }
}
