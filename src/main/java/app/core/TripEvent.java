package app.core;

/** An alert logged during a trip: its time, what it was about (kind), its level and message. */
public final class TripEvent {
    public final long atMs;
    public final String kind;
    public final String level;
    public final String message;
    public final String value;

    public TripEvent(long atMs, String kind, String level, String message, String value) {
        this.atMs = atMs;
        this.kind = kind;
        this.level = level;
        this.message = message;
        this.value = value;
    }
}
