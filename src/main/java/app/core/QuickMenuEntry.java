package app.core;

/** A Pipa hub quick chip: its label and the spoken command it sends. */
public final class QuickMenuEntry {
    public final int labelRes;
    public final String command;

    public QuickMenuEntry(int labelRes, String command) {
        this.labelRes = labelRes;
        this.command = command;
    }
}
