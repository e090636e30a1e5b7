package app.core;

/** File format of a trip log export. */
public enum ExportFormat {
    CSV,
    HTML
}
