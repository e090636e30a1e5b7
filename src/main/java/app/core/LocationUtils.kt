/*
 * Reads device location only while a location permission is granted. findLastKnownLocation returns
 * the newest cached fix from the enabled providers. requestFreshLocation hands its callback a
 * cached fix younger than 90 seconds at once. Otherwise it registers one listener on the main
 * looper and races it against a 12-second LocationTimeout posted on the shared mainHandler. A
 * BooleanBox and ValueHolder are shared between the two.
 */
package app.core

import android.content.Context

object LocationUtils {
    @JvmField
    val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    @JvmStatic
    fun hasLocationPermission(context: Context): Boolean {
        // Either fine or coarse permission is enough.
        return Checks.getPermissionStatus(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED ||
            Checks.getPermissionStatus(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun findLastKnownLocation(context: Context): android.location.Location? {
        if (!hasLocationPermission(context)) return null
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        var best: android.location.Location? = null
        // Only enabled providers are polled; the fix with the latest time wins, and a provider
        // that throws counts as having no fix.
        for (provider in lm.getProviders(true)) {
            val fix = try {
                lm.getLastKnownLocation(provider)
            } catch (_: Exception) {
                null
            }
            if (fix != null && (best == null || fix.time > best.time)) best = fix
        }
        return best
    }

    @JvmStatic
    fun requestFreshLocation(context: ActivityHost, callback: Transformer) {
        if (!hasLocationPermission(context)) {
            callback.transform(null)
            return
        }
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        val cached = findLastKnownLocation(context)
        // Age is wall-clock time minus the fix time; for example, a fix taken 60 s ago is returned
        // at once, while one taken 120 s ago triggers a new request.
        if (cached != null && System.currentTimeMillis() - cached.time < 90_000L) {
            callback.transform(cached)
            return
        }
        // Providers are tried in the order GPS, network, passive, then any other enabled provider.
        val provider = when {
            lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) -> android.location.LocationManager.GPS_PROVIDER
            lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER) -> android.location.LocationManager.NETWORK_PROVIDER
            lm.isProviderEnabled(android.location.LocationManager.PASSIVE_PROVIDER) -> android.location.LocationManager.PASSIVE_PROVIDER
            else -> lm.getProviders(true).firstOrNull()
        }
        // With no provider, the stale cached fix, or null, is passed on.
        if (provider == null) {
            callback.transform(cached)
            return
        }
        val completed = BooleanBox()
        val listenerRef = ValueHolder()
        val timeoutRunnable = LocationTimeout(completed, lm, listenerRef, callback, context)
        listenerRef.value = LocationListenerImpl(completed, lm, timeoutRunnable, callback)
        mainHandler.postDelayed(timeoutRunnable, 12_000L)
        try {
            lm.requestLocationUpdates(
                provider, 0L, 0f,
                listenerRef.value as android.location.LocationListener,
                android.os.Looper.getMainLooper()
            )
        } catch (_: Exception) {
            // If registration throws, the pending timeout is removed and the cached fix, or null,
            // is passed on instead.
            mainHandler.removeCallbacks(timeoutRunnable)
            callback.transform(cached)
        }
    }
}
