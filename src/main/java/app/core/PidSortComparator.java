package app.core;

import java.util.Comparator;

/**
 * The PID list order after the previous comparator: kind 2 puts supported rows first, kind 1
 * then orders by PID.
 */
public final class PidSortComparator implements Comparator<PidRowModel> {
    public final int kind;
    public final Comparator previous;

    public PidSortComparator(int kind, Comparator previous) {
        this.kind = kind;
        this.previous = previous;
    }

    @Override
    public int compare(PidRowModel a, PidRowModel b) {
        int result = previous.compare(a, b);
        if (result != 0) {
            return result;
        }
        if (kind == 2) {
            return Boolean.compare(b.supported, a.supported);
        }
        return a.pid.compareTo(b.pid);
    }
}
