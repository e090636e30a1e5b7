package app.core;

/** A recognised voice command and its argument (e.g. the trouble code to explain), or null. */
public final class DtcResult {
    public final CommandIntent command;
    public final String argument;

    public DtcResult(CommandIntent command, String argument) {
        this.command = command;
        this.argument = argument;
    }

    public DtcResult(CommandIntent command) {
        this(command, null);
    }
}
