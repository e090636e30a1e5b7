package app.core;

/** First and last month a date picker shows (CalendarConstraints); yearSpan counts both end years. */
public final class CalendarBounds {
    public final MonthInfo start;
    public final MonthInfo end;
    public final int yearSpan;

    public CalendarBounds(MonthInfo start, MonthInfo end) {
        this.start = start;
        this.end = end;
        this.yearSpan = end.year - start.year + 1;
    }
}
