/*
 * Holds a fixed list of three storage names: trip log, service log and app preferences.
 */
package app.core;

import java.util.List;

public abstract class StorageNames {
    public static final List storeNames = ListUtilsKt.listOf(new String[]{"trip_log_store", "service_log_store", "app_prefs"});
}
