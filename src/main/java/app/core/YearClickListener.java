package app.core;

import android.view.View;

/** Year cell click: moves the month list to the same month of that year and shows it again. */
public final class YearClickListener implements View.OnClickListener {
    public final YearAdapter adapter;
    public final int year;

    public YearClickListener(YearAdapter adapter, int year) {
        this.adapter = adapter;
        this.year = year;
    }

    @Override
    public final void onClick(View view) {
        MaterialCalendar calendar = this.adapter.calendar;
        CalendarBounds bounds = calendar.calendarConstraints;
        // Month index from the first month shown, kept within the bounds.
        int position = (this.year - bounds.start.year) * 12 + calendar.current.month - bounds.start.month;
        int last = (bounds.end.year - bounds.start.year) * 12 + bounds.end.month - bounds.start.month;
        calendar.recyclerView.scrollToPosition(Math.max(0, Math.min(position, last)));
        calendar.setSelector(1);
    }
}
