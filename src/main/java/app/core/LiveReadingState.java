package app.core;

/** Whether the diagnostics screen (the live PID list) is on screen. */
public abstract class LiveReadingState {
    public static volatile boolean diagnosticsVisible;
}
