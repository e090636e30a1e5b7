package app.core;

/**
 * One document reminder with a saved renewal date: days left until dueMillis (negative once
 * overdue), and whether it is inside the document's warning window.
 */
public final class ServiceReminder {
    public final DocEntry entry;
    public final long dueMillis;
    public final long daysLeft;
    public final boolean overdue;
    /** Not overdue and at most the warning window (warn_before) away. */
    public final boolean due;

    public ServiceReminder(DocEntry entry, long dueMillis, long daysLeft, int warnWindowDays) {
        this.entry = entry;
        this.dueMillis = dueMillis;
        this.daysLeft = daysLeft;
        this.overdue = daysLeft < 0;
        this.due = daysLeft >= 0 && daysLeft <= warnWindowDays;
    }
}
