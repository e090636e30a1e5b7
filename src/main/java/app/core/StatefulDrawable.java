package app.core;

public final class StatefulDrawable extends DrawableBase {
    /**
     * Reports stateful unconditionally, regardless of what the base class holds.
     */
    @Override
    public final boolean isStateful() {
        return true;
    }

    public StatefulDrawable(WidgetContext widgetContext) {
        super(widgetContext);
    }
}
