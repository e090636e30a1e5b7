package app.core;

public final class ErrorCodeException extends Exception {
    public final String errorCode;

    public ErrorCodeException(String errorCode) {
        // errorCode must not be null; it also becomes the exception message.
        ObdUtils.checkParameterNotNull(errorCode, "errorCode");
        super(errorCode);
        this.errorCode = errorCode;
    }
}
