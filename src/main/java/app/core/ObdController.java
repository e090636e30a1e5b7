package app.core;

/** Loaded emoji data (EmojiCompat's internal helper): the repo, its processor and the load state. */
public final class ObdController {
    public final DigitLocalizer localizer;
    public FragmentHost fragmentHost;
    public EventHandler eventHandler;

    public ObdController(DigitLocalizer localizer) {
        this.localizer = localizer;
    }
}
