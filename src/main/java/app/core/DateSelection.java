package app.core;

import java.util.ArrayList;

/** Single-day selection of a date picker (SingleDateSelector); selection is a UTC day or null. */
public final class DateSelection {
    public Long selection;

    public final ArrayList getSelectedDays() {
        ArrayList days = new ArrayList();
        if (this.selection != null) {
            days.add(this.selection);
        }
        return days;
    }
}
