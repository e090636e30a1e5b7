package app.core;

/**
 * Finds an entry from its stored key: a service type (ResourceEntry.lookup), the OBD request item
 * of a PID, or the activity of a picker key "package/class".
 */
public final class PidLookup {

    /** The service type stored under key, or null. */
    public final ResourceEntry find(String key) {
        for (ResourceEntry entry : ResourceEntry.values()) {
            if (entry.key.equals(key)) {
                return entry;
            }
        }
        return null;
    }

    public static ResourceEntry fromKey(String key) {
        return ResourceEntry.lookup.find(key);
    }

    /** The request item reading pid (two hex digits, upper case), or null. */
    public static ObdRequestItem findRequest(String pid) {
        for (ObdRequestItem item : ObdRequestItem.values()) {
            if (item.pid.equals(pid)) {
                return item;
            }
        }
        return null;
    }

    /** The activity named by a key "package/class", or null for a key of another form. */
    public static ActivityTarget findTarget(String key) {
        int slash = key.indexOf('/');
        if (slash <= 0 || slash == key.length() - 1) {
            return null;
        }
        return new ActivityTarget(key.substring(0, slash), key.substring(slash + 1), "");
    }
}
