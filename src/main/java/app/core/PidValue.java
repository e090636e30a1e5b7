package app.core;

/** A decoded PID reading: a number or a text. */
public abstract sealed class PidValue permits NumericValue, TextValue {
}
