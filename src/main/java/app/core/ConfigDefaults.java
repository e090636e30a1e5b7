package app.core;

import java.util.Collections;
import java.util.List;

/** Init commands and preferred protocols added after a profile's own (none by default). */
public abstract class ConfigDefaults {
    public static final List<String> includes = Collections.emptyList();
    public static final List<String> excludes = Collections.emptyList();
}
