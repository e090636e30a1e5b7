package app.core;

/** Severity of one reading against its alert thresholds. */
public enum AlertLevel {
    NORMAL,
    WARNING,
    CRITICAL
}
