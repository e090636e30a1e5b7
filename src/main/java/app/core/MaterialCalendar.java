package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The calendar of a date picker: a month list and a year grid, one shown at a time. Selector 1
 * shows the months, 2 the years.
 */
public final class MaterialCalendar {
    public CalendarBounds calendarConstraints;
    public YearCellStyles calendarStyle;
    public DateSelection dateSelector;
    public MonthInfo current;
    public int calendarSelector;
    public RecyclerView recyclerView;
    public RecyclerView yearSelector;

    public final void setSelector(int selector) {
        this.calendarSelector = selector;
        boolean years = selector == 2;
        this.yearSelector.setVisibility(years ? View.VISIBLE : View.GONE);
        this.recyclerView.setVisibility(years ? View.GONE : View.VISIBLE);
    }
}
