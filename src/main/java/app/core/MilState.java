package app.core;

/** Check-engine lamp on the RPM gauge: off, lit for stored codes, blinking for pending ones. */
public enum MilState {
    OFF,
    SOLID,
    BLINKING
}
