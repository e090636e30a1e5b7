package app.core;

/**
 * System back callback target of a BackPressDispatcher: kinds 0 and 2 dispatch the press,
 * kind 1 is a cancelled gesture, which drops the dispatcher's current callback.
 */
public final class BackInvokeForwarder implements SpeechCallback {
    public final BackPressDispatcher dispatcher;
    public final int kind;

    public BackInvokeForwarder(BackPressDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (this.kind == 1) {
            this.dispatcher.clearCurrentCallback();
        } else {
            this.dispatcher.dispatchBackPress();
        }
        return UnitObject.INSTANCE;
    }
}
