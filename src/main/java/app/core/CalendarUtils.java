package app.core;

import java.util.Calendar;
import java.util.TimeZone;

/** Date picker calendar helpers (UtcDates). */
public final class CalendarUtils {
    private CalendarUtils() {
    }

    /** Today's local date as a UTC calendar at midnight. */
    public static Calendar getTodayCalendar() {
        Calendar local = Calendar.getInstance();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc;
    }
}
