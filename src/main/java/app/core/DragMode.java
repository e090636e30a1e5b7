package app.core;

/** What a drag on a ResizableGaugeHost in edit mode changes. */
public enum DragMode {
    NONE,
    MOVE,
    CORNER,
    WIDTH,
    HEIGHT
}
