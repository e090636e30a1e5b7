package app.core;

import java.util.Arrays;
import java.util.List;

/** The mode 01 PIDs read as freeze frame (02 + pid), each with its label key. */
public abstract class FreezeFramePids {
    public static final List<ValuePair> pids = Arrays.asList(
            new ValuePair("0C", "rpm"),
            new ValuePair("04", "load"),
            new ValuePair("0D", "speed"),
            new ValuePair("05", "coolant"),
            new ValuePair("0F", "intake_temp"));
}
