package app.core;

/** The periods the trip log can be exported for, in the order the period dialog lists them. */
public enum TripPeriod {
    TODAY,
    WEEK,
    MONTH,
    ALL;

    public static final EntryList VALUES = new EntryList(values());
}
