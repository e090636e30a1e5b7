/*
 * NamedError subtype that hands its string and ErrorSource straight to the superclass constructor.
 */
package app.core;

public final class LabeledRecord extends NamedError {
    public LabeledRecord(String str, ErrorSource errorSource) {
        super(str, errorSource);
    }
}
