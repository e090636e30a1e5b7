/*
 * Decides whether night mode should be on, using one of two modes picked by the constructor: the
 * system power-saver state, or sunrise and sunset at the device's last known location. Each mode
 * gives the broadcast filter that should prompt a recheck. computeNightState returns 2 for night
 * and 1 for day, and refresh asks the theme delegate to reapply. The location mode caches its
 * answer in the handler's twilight state until just after the next sunrise or sunset. When no
 * location can be read, it falls back to a fixed clock rule.
 */
package app.core;

import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.util.Log;

import java.util.Calendar;

public final class NightModeTrigger extends NightModeManager {
    /**
     * 0 selects power-saver mode. Every switch here treats any other value as the twilight mode.
     */
    public final int type;
    public final ThemeDelegate delegate;
    /**
     * Holds a PowerManager in mode 0 and an EventHandler otherwise. Each method casts it to match
     * the mode.
     */
    public final Object source;

    public NightModeTrigger(ThemeDelegate themeDelegate, EventHandler eventHandler) {
        super(themeDelegate);
        this.type = 1;
        this.delegate = themeDelegate;
        this.source = eventHandler;
    }

    public NightModeTrigger(ThemeDelegate themeDelegate, Context context) {
        super(themeDelegate);
        this.type = 0;
        this.delegate = themeDelegate;
        this.source = (PowerManager) context.getApplicationContext().getSystemService("power");
    }

    @Override
    public final IntentFilter createIntentFilter() {
        switch (this.type) {
            case 0:
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
                return intentFilter;
            default:
                IntentFilter intentFilter2 = new IntentFilter();
                intentFilter2.addAction("android.intent.action.TIME_SET");
                intentFilter2.addAction("android.intent.action.TIMEZONE_CHANGED");
                intentFilter2.addAction("android.intent.action.TIME_TICK");
                return intentFilter2;
        }
    }

    @Override
    public final int computeNightState() {
        Location location;
        int night;
        int i = 1;
        switch (this.type) {
            case 0:
                // Power saver on counts as night (2); off counts as day (1).
                if (SystemUtils.isPowerSaveActive((PowerManager) this.source)) {
                    return 2;
                }
                return 1;
            default:
                EventHandler eventHandler = (EventHandler) this.source;
                TwilightState state = (TwilightState) eventHandler.state;
                long nextUpdate = state.nextUpdate;
                long now = System.currentTimeMillis();
                // While the cached expiry is still in the future, the stored answer is reused and
                // no location lookup happens.
                if (nextUpdate > now) {
                    night = state.isNight ? 1 : 0;
                } else {
                    Context context = (Context) eventHandler.context;
                    // Network location needs coarse permission. A result of 0 is
                    // PackageManager.PERMISSION_GRANTED.
                    int coarsePermission = AccessService.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
                    Location gpsLocation = null;
                    LocationManager locationManager = (LocationManager) eventHandler.locationManager;
                    if (coarsePermission == 0) {
                        try {
                            // A disabled provider or a thrown exception leaves this source empty,
                            // and the code moves on to the GPS source.
                            location = locationManager.isProviderEnabled("network") ? locationManager.getLastKnownLocation("network") : null;
                        } catch (Exception e) {
                            Log.d("TwilightManager", "Failed to get last known location", e);
                            location = null;
                        }
                    } else {
                        location = null;
                    }
                    // GPS location needs fine permission and is read only if that provider is
                    // enabled.
                    if (AccessService.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                        try {
                            if (locationManager.isProviderEnabled("gps")) {
                                gpsLocation = locationManager.getLastKnownLocation("gps");
                            }
                        } catch (Exception e2) {
                            Log.d("TwilightManager", "Failed to get last known location", e2);
                        }
                    }
                    // Prefer the GPS fix when it is newer or the only one available
                    if (gpsLocation != null && location != null ? gpsLocation.getTime() > location.getTime() : gpsLocation != null) {
                        location = gpsLocation;
                    }
                    if (location != null) {
                        long currentTime = System.currentTimeMillis();
                        if (SunCalculator.instance == null) {
                            SunCalculator.instance = new SunCalculator();
                        }
                        SunCalculator calculator = SunCalculator.instance;
                        calculator.calculate(location.getLatitude(), location.getLongitude(), currentTime - 86400000);
                        // This run gives the night flag and today's sunrise and sunset. The
                        // following run, one day (86400000 ms) ahead, gives only tomorrow's
                        // sunrise.
                        calculator.calculate(location.getLatitude(), location.getLongitude(), currentTime);
                        boolean isNight = calculator.state == 1;
                        long sunrise = calculator.sunrise;
                        long sunset = calculator.sunset;
                        calculator.calculate(location.getLatitude(), location.getLongitude(), 86400000 + currentTime);
                        long tomorrowSunrise = calculator.sunrise;
                        // The next recheck is one minute after the next event: today's sunrise if
                        // it has not come yet, sunset if it is daytime, otherwise tomorrow's
                        // sunrise. If either time is -1, it rechecks in 12 hours instead. For
                        // example, at 14:00 with sunset at 19:30, the cache lasts until 19:31.
                        long updateTime = sunrise != -1 && sunset != -1
                                ? (currentTime <= sunset ? (currentTime > sunrise ? sunset : sunrise) : tomorrowSunrise) + 60000
                                : currentTime + 43200000;
                        state.isNight = isNight;
                        state.nextUpdate = updateTime;
                        night = isNight ? 1 : 0;
                    } else {
                        Log.i("TwilightManager", "Could not get last known location. This is probably because the app does not have any location permissions. Falling back to hardcoded sunrise/sunset values.");
                        // Field 11 is Calendar.HOUR_OF_DAY, so 22:00 to 05:59 counts as night.
                        // This branch does not update the cached state, so each call retries the
                        // location lookup.
                        int hour = Calendar.getInstance().get(11);
                        night = (6 > hour || hour >= 22) ? 1 : 0;
                    }
                }
                if (night != 0) {
                    i = 2;
                }
                return i;
        }
    }

    @Override
    public final void refresh() {
        switch (this.type) {
            case 0:
                this.delegate.applyNightMode(true, true);
                break;
            default:
                this.delegate.applyNightMode(true, true);
                break;
        }
    }
}
