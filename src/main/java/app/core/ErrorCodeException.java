/*
 * Checked exception that carries a non-null error code, which also serves as its message.
 */
package app.core;

public final class ErrorCodeException extends Exception {
    public final String errorCode;

    public ErrorCodeException(String errorCode) {
        super(errorCode);
        ObdUtils.checkParameterNotNull(errorCode, "errorCode");
        this.errorCode = errorCode;
    }
}
