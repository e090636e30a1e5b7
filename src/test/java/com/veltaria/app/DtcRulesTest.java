package com.veltaria.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;

import app.core.AccessService;
import app.core.AppHelpers2;
import app.core.AppSettings;
import app.core.LivePidPrefs;
import app.core.NumericValue;
import app.core.PipaPrefs;

import java.util.List;

import stubs.Elm327Simulator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DtcRulesTest {
    /** Mode 03/07/0A replies: CAN with count byte, ISO padding, multi-frame, several ECUs, NO DATA. */
    @Test
    public void decodesTroubleCodeReplies() {
        assertEquals(List.of("P0133"), AccessService.parseDtcCodes("43 01 01 33\r\r>", "43"));
        assertEquals(List.of("P0133", "C0300", "B1234", "U0100"),
                AccessService.parseDtcCodes("43 01 33 43 00 92 34\r43 C1 00 00 00 00 00", "43"));
        assertEquals(List.of(), AccessService.parseDtcCodes("47 00", "47"));
        assertEquals(List.of(), AccessService.parseDtcCodes("NO DATA\r\r>", "4A"));
        assertEquals(List.of(), AccessService.parseDtcCodes("SEARCHING...\rUNABLE TO CONNECT", "43"));
        // Three codes span two ISO-TP frames; the second frame begins with the bytes 43 00 (C0300).
        assertEquals(List.of("P0133", "P0420", "C0300"),
                AccessService.parseDtcCodes("008\r0: 43 03 01 33 04 20\r1: 43 00\r\r>", "43"));
        // Two ECUs answer, each on its own line; a code both report counts once.
        assertEquals(List.of("P0420", "P0300"), AccessService.parseDtcCodes("4A 01 04 20\r4A 02 04 20 03 00", "4A"));
    }

    /** Mode 01 PID A6: the odometer is four bytes, A·2^24 + B·2^16 + C·2^8 + D tenths of a km. */
    @Test
    public void odometerReplyDecodesAllFourBytes() throws Exception {
        Elm327Simulator sim = new Elm327Simulator();
        sim.car.odometerKm = 1677721.6; // 16777216 tenths: 01 00 00 00
        Application app = RuntimeEnvironment.getApplication();
        // The odometer is read while the session's GPS tracking runs; turned on, as Diagnostics' "enable all" does, on every poll.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LivePidPrefs.markSupported(app, java.util.Set.of("A6"));
        org.robolectric.android.controller.ServiceController<?> service = DiagnosticsTest.connectWifi(app, sim);
        try {
            DiagnosticsTest.waitFor(() -> AppSettings.liveValues().get("A6") != null);
            assertEquals(1677721.6f, ((NumericValue) AppSettings.liveValues().get("A6")).value, 0.2f);
        } finally {
            service.destroy();
            sim.stop();
        }
    }

    private static String profileFor(Application app, String vin, String manualId) {
        SharedPreferences.Editor prefs = app.getSharedPreferences("vehicle_profile_prefs", 0).edit().putString("vin", vin);
        prefs.putBoolean("manual_override", manualId != null).putString("manual_profile_id", manualId).commit();
        return AppHelpers2.getVehicleProfile(app).id;
    }

    /** VIN to profile: vin_rules by WMI and model year first, then the WMI map (with prefixes), then generic. */
    @Test
    public void vinRulesPickTheProfile() {
        Application app = RuntimeEnvironment.getApplication();
        PipaPrefs.cachedProfiles = null;
        assertEquals("hyundai_kwp", profileFor(app, "KMHDN41D28U123456", null));
        assertEquals("hyundai", profileFor(app, "KMHDN41D2FU123456", null));
        assertEquals("hyundai", profileFor(app, "KMHDN41D2ZU123456", null));
        assertEquals("kia_kwp", profileFor(app, "KNADE223671234567", null));
        assertEquals("kia", profileFor(app, "KNADE223XB1234567", null));
        assertEquals("toyota", profileFor(app, "JTDBR32E720123456", null));
        assertEquals("volkswagen", profileFor(app, "WVWZZZ1JZ3W386752", null));
        assertEquals("generic", profileFor(app, "ZFA22300005123456", null));
        assertEquals("nissan", profileFor(app, "WVWZZZ1JZ3W386752", "nissan"));
        assertEquals("generic", profileFor(app, "WVWZZZ1JZ3W386752", "no_such_profile"));
        assertEquals(Integer.valueOf(2003), AppHelpers2.getVehicleInfo(app).modelYear);
    }
}
