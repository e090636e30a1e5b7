package app.core;

import java.util.Arrays;
import java.util.List;

/** The PID-support queries (01 + pid) and the first PID each reply's bitmap covers. */
public abstract class ScanPlan {
    public static final List<ValuePair> entries = Arrays.asList(
            new ValuePair("00", 0x01),
            new ValuePair("20", 0x21),
            new ValuePair("40", 0x41),
            new ValuePair("60", 0x61),
            new ValuePair("80", 0x81),
            new ValuePair("A0", 0xA1),
            new ValuePair("C0", 0xC1),
            new ValuePair("E0", 0xE1));
}
