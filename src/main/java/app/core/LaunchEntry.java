package app.core;

/**
 * An app (or one of its activities) offered in the media and navigation pickers; label is what
 * the list shows and sorts by.
 */
public final class LaunchEntry {
    public final String packageName;
    public final String label;
    public final String activityClassName;

    public LaunchEntry(String packageName, String label, String activityClassName) {
        this.packageName = packageName;
        this.label = label;
        this.activityClassName = activityClassName;
    }

    /** "package/class", or null for an entry without an activity class. */
    public final String componentName() {
        return activityClassName == null ? null : packageName + "/" + activityClassName;
    }
}
