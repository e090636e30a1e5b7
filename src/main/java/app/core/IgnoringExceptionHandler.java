package app.core;

public final class IgnoringExceptionHandler extends ErrorHandlerBase {
    @Override
    public final boolean handleException(Throwable exception) {
        return false;
    }

    public IgnoringExceptionHandler(ErrorHandlerKey key) {
        super(key);
    }
}
