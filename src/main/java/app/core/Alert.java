package app.core;

/** One spoken dashboard alert: its key (e.g. "coolant-critical"), text, and urgency. */
public final class Alert {
    public final String key;
    public final String text;
    public final boolean urgent;

    public Alert(String key, String text, boolean urgent) {
        this.key = key;
        this.text = text;
        this.urgent = urgent;
    }
}
