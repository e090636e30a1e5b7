package app.core;

/** The mode a Config carries. */
public enum ConfigMode {
    INITIAL,
    BASIC,
    STANDARD,
    EXTENDED,
    FULL
}
