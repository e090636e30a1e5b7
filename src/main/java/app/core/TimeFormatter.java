package app.core;

import java.text.DateFormat;
import java.util.Date;

/** joinToString transform of the trip log: kind 3 writes a trip event as "time message". */
public final class TimeFormatter implements Transformer {
    public final int kind;
    public final DateFormat format;

    public TimeFormatter(int kind, DateFormat format) {
        this.kind = kind;
        this.format = format;
    }

    @Override
    public Object transform(Object item) {
        TripEvent event = (TripEvent) item;
        return format.format(new Date(event.atMs)) + " " + event.message;
    }
}
