package app.core;

/** Performance (lite look) setting, stored by value under auto_lite_mode/mode. */
public enum LiteMode {
    AUTO("auto"),
    ON("on"),
    OFF("off");

    public final String value;

    LiteMode(String value) {
        this.value = value;
    }
}
