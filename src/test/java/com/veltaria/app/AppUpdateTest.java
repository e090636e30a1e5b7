/*
 * Tests the in-app update flow against local service stubs. Each test sends the app's requests to
 * a freshly started ServiceStubs server, serves an update manifest through serveRelease, and
 * starts DashboardActivity once the access state has loaded and no update check is running. The
 * first two tests work the update prompt through Robolectric's dialog shadows. They then check the
 * downloaded file under the cache directory, the toast and the started intent. The third test
 * feeds manifest JSON straight to ProAccessCache.parseManifest and checks which releases count as
 * newer and which URL and notes they get.
 */
package com.veltaria.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import app.core.ProAccessCache;
import app.core.ReleaseInfo;
import stubs.ServiceStubs;
import stubs.StubNetwork;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private ServiceStubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = new ServiceStubs();
        DiagnosticsTest.freshFileProvider();
        // The value start returns is what route uses to send the app's requests to this server, so
        // every test talks only to its own stub.
        StubNetwork.route(stubs.start(0));
        // Clearing the static cache makes startDashboard's wait pass only after the new dashboard
        // has loaded access itself, not on a value left by an earlier test.
        ProAccessCache.accessState = null;
        // Marking onboarding and permissions as done lets DashboardActivity stay open instead of
        // forwarding elsewhere.
        RuntimeEnvironment.getApplication().getSharedPreferences("obd_user_prefs", 0).edit()
                .putBoolean("onboarding_done", true).putBoolean("permissions_setup_done", true).commit();
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    /**
     * Builds a manifest whose latest version is also its only listed version. The file name
     * becomes both the end of the download URL and the key a test puts into stubs.downloads, and
     * the English notes become the prompt's message.
     */
    private void serveRelease(String version, String file) throws Exception {
        stubs.updateManifest = new JSONObject().put("latest", version).put("versions", new JSONArray()
                .put(new JSONObject().put("version", version).put("file", file).put("releaseNotesEn", "Faster connect")));
    }

    /**
     * Waits for both the access load and the end of the startup update check, so a test's own
     * check or prompt does not race the cold-start one. The first test calls serveRelease only
     * after this returns, so its release is found by the drawer check.
     */
    private static DashboardActivity startDashboard() throws InterruptedException {
        DashboardActivity a = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        DiagnosticsTest.waitFor(() -> ProAccessCache.accessState != null && !a.appUpdateManager.checkInProgress);
        return a;
    }

    /** The drawer's check finds the newer version; OK downloads it into cache/updates. */
    @Test
    public void drawerCheckShowsNewerVersionAndDownloadsIt() throws Exception {
        DashboardActivity a = startDashboard();
        // A payload of known size and content, so assertArrayEquals below proves the whole body
        // was written: a shorter file fails on length.
        byte[] apk = new byte[150_000];
        Arrays.fill(apk, (byte) 7);
        serveRelease("2.58.0", "veltaria-2.58.0.apk");
        stubs.downloads.put("veltaria-2.58.0.apk", apk);

        // The active network is made to report an internet-capable Wi-Fi transport before the
        // drawer check runs; the cold-start test skips this.
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        a.binding.navigationView.getMenu().performIdentifierAction(R.id.drawer_check_update, 0);
        DiagnosticsTest.waitFor(() -> a.appUpdateManager.promptVisible);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is menu_update_available formatted with the served version, and the message is
        // the manifest's releaseNotesEn.
        assertEquals(a.getString(R.string.menu_update_available, "2.58.0"),
                ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Faster connect", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click only posts work; idling the main looper runs it, so the download has started
        // before the wait on isDownloading.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DiagnosticsTest.waitFor(() -> !a.appUpdateManager.isDownloading);
        // The file is stored as update-<version>.apk under cache/updates, whatever the server's
        // file name was (here veltaria-2.58.0.apk).
        File file = new File(a.getCacheDir(), "updates/update-2.58.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertTrue(ShadowToast.showedToast(a.getString(R.string.update_download_done)));
        Intent next = shadowOf(a).getNextStartedActivity();
        // Either a view intent or the unknown-app-sources settings screen passes; the assertion
        // message shows which action was actually started.
        assertTrue(next.getAction(), Intent.ACTION_VIEW.equals(next.getAction())
                || android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(next.getAction()));
    }

    /** Cold start prompts by itself; a failed download reports it and opens the release URL. */
    @Test
    public void coldStartPromptsAndFailedDownloadOpensTheUrl() throws Exception {
        // Served before the dashboard starts, so the cold-start check itself finds 3.0.
        // missing.apk is never put into stubs.downloads, so the download has to fail.
        serveRelease("3.0", "missing.apk");
        DashboardActivity a = startDashboard();
        DiagnosticsTest.waitFor(() -> a.appUpdateManager.promptVisible);
        assertEquals("3.0", a.appUpdateManager.availableUpdate().version);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DiagnosticsTest.waitFor(() -> !a.appUpdateManager.isDownloading);
        assertEquals(a.getString(R.string.update_download_failed), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // After the failure the app opens the release's download URL, built from the manifest's
        // file name, in a viewer instead.
        assertEquals("https://updates.example/downloads/missing.apk", next.getDataString());
        // A failed download leaves no update file behind in the cache.
        assertFalse(new File(a.getCacheDir(), "updates/update-3.0.apk").exists());
    }

    /** Manifest rules: only a newer latest counts; its file, else app-release.apk; notes fall back. */
    @Test
    public void manifestNamesOnlyNewerReleases() throws Exception {
        assertNull(ProAccessCache.parseManifest("{\"latest\":\"2.57.1\"}"));
        assertNull(ProAccessCache.parseManifest("{\"latest\":\"2.57.1.0\"}"));
        assertNull(ProAccessCache.parseManifest("{\"latest\":\"2.9\"}"));
        assertNull(ProAccessCache.parseManifest("{\"latest\":\"\"}"));
        // The leading "v" is tolerated and kept in the reported version. No versions entry matches
        // v2.57.10, so the URL falls back to app-release.apk and the notes come from the top-level
        // releaseNotesEn.
        ReleaseInfo info = ProAccessCache.parseManifest("{\"latest\":\"v2.57.10\",\"releaseNotesEn\":\"top\","
                + "\"versions\":[{\"version\":\"2.57.2\",\"file\":\"old.apk\"}]}");
        assertEquals("v2.57.10", info.version);
        assertEquals("https://updates.example/downloads/app-release.apk", info.url);
        assertEquals("top", info.notes);
        // Here the matching versions entry supplies the file, and with no releaseNotesEn anywhere
        // the plain releaseNotes key is used.
        info = ProAccessCache.parseManifest("{\"latest\":\"2.58\",\"versions\":[{\"version\":\"2.58\",\"file\":\"a.apk\",\"releaseNotes\":\"plain\"}]}");
        assertEquals("https://updates.example/downloads/a.apk", info.url);
        assertEquals("plain", info.notes);
    }
}
