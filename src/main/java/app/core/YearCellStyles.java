package app.core;

/** Styles of the year cells (CalendarStyle): plain, current and selected year. */
public final class YearCellStyles {
    public final ItemStyle year;
    public final ItemStyle todayYear;
    public final ItemStyle selectedYear;

    public YearCellStyles(ItemStyle year, ItemStyle todayYear, ItemStyle selectedYear) {
        this.year = year;
        this.todayYear = todayYear;
        this.selectedYear = selectedYear;
    }
}
