package app.core;

import com.veltaria.app.R;

/** The PIDs a dashboard gauge can show, in PidKind order; a gauge named like an item shows it by default. */
public enum ObdRequestItem {
    ENGINE_LOAD("04", R.string.pid_label_engine_load),
    COOLANT("05", R.string.gauge_coolant_label),
    RPM("0C", R.string.gauge_rpm_label),
    SPEED("0D", R.string.gauge_speed_label),
    INTAKE_TEMP("0F", R.string.pid_label_intake_temp),
    MAF("10", R.string.pid_label_maf),
    THROTTLE("11", R.string.pid_label_throttle),
    RUNTIME("1F", R.string.pid_label_runtime),
    DISTANCE_MIL("21", R.string.pid_label_distance_mil),
    FUEL("2F", R.string.pid_label_fuel),
    BAROMETRIC("33", R.string.pid_label_barometric),
    AMBIENT("46", R.string.pid_label_ambient),
    BATTERY("42", R.string.gauge_battery_label),
    OIL_TEMP("5C", R.string.pid_label_oil_temp),
    GEAR("A4", R.string.gauge_gear_label);

    public final String pid;
    public final int labelRes;

    ObdRequestItem(String pid, int labelRes) {
        this.pid = pid;
        this.labelRes = labelRes;
    }
}
