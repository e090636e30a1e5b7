package app.core;

import com.veltaria.app.R;

/**
 * When the start-up health briefing is spoken, stored by key under startup_health_briefing/mode.
 * EnumSupport.shouldShowBriefing switches on the ordinal: per engine start, once a day, never.
 */
public enum HealthBriefingMode {
    EVERY_ENGINE("every_engine", R.string.health_briefing_every_engine),
    DAILY("daily", R.string.health_briefing_daily),
    OFF("off", R.string.health_briefing_off);

    public static final EntryList entries = new EntryList(values());

    public final String key;
    public final int labelRes;

    HealthBriefingMode(String key, int labelRes) {
        this.key = key;
        this.labelRes = labelRes;
    }
}
