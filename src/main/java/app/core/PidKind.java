package app.core;

/** What a mode-01 PID measures; the order follows ObdPids.pidTable and ObdRequestItem. */
public enum PidKind {
    ENGINE_LOAD,
    COOLANT,
    RPM,
    SPEED,
    INTAKE_TEMP,
    MAF,
    THROTTLE,
    RUNTIME,
    DISTANCE_MIL,
    FUEL,
    BAROMETRIC,
    AMBIENT,
    BATTERY,
    OIL_TEMP,
    GEAR
}
