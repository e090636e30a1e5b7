package app.core;

import java.util.Calendar;

/** A month of the date picker (Month), read from a UTC calendar. */
public final class MonthInfo {
    public final int year;
    public final int month;

    public MonthInfo(Calendar calendar) {
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
    }
}
