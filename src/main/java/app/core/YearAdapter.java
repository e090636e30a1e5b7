/*
 * Lists one selectable year per row across the calendar's allowed span. Each row's label,
 * accessibility description, style and click listener come from the MaterialCalendar the adapter
 * was built with.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltaria.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** An adapter that shows one selectable year per item. */
public final class YearAdapter extends RecyclerAdapter {
    public final MaterialCalendar calendar;

    public YearAdapter(MaterialCalendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public final int getItemCount() {
        // One row per year in the constraints' span, so positions run from 0 to yearSpan - 1.
        return this.calendar.calendarConstraints.yearSpan;
    }

    @Override
    public final void onBindViewHolder(Anchor anchor, int position) {
        YearViewHolder yearViewHolder = (YearViewHolder) anchor;
        Object[] formatArgs = new Object[1];
        MaterialCalendar materialCalendar = this.calendar;
        // Positions count from the start year, for example start 2020 and position 3 give 2023.
        int year = materialCalendar.calendarConstraints.start.year + position;
        formatArgs[0] = year;
        String format = String.format(Locale.getDefault(), "%d", formatArgs);
        TextView textView = yearViewHolder.textView;
        textView.setText(format);
        Context context = textView.getContext();
        // Calendar field 1 is YEAR, and the current year gets its own description string.
        textView.setContentDescription(CalendarUtils.getTodayCalendar().get(1) == year ? String.format(context.getString(R.string.mtrl_picker_navigate_to_current_year_description), new Object[]{Integer.valueOf(year)}) : String.format(context.getString(R.string.mtrl_picker_navigate_to_year_description), new Object[]{Integer.valueOf(year)}));
        YearCellStyles yearCellStyles = materialCalendar.calendarStyle;
        Calendar selectionCalendar = CalendarUtils.getTodayCalendar();
        // The current year gets the today style, but any selected day that falls in the row's year
        // replaces it with the selected style, even for the current year.
        ItemStyle itemStyle = selectionCalendar.get(1) == year ? yearCellStyles.todayYear : yearCellStyles.year;
        for (Long selectedDay : (ArrayList<Long>) materialCalendar.dateSelector.getSelectedDays()) {
            selectionCalendar.setTimeInMillis(selectedDay);
            if (selectionCalendar.get(1) == year) {
                itemStyle = yearCellStyles.selectedYear;
            }
        }
        itemStyle.styleItem(textView);
        // Each bind installs a fresh listener that carries this row's year, so a recycled view
        // never keeps a stale one.
        textView.setOnClickListener(new YearClickListener(this, year));
    }

    @Override
    public final Anchor onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        TextView textView = (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mtrl_calendar_year, viewGroup, false);
        return new YearViewHolder(textView);
    }
}
