package app.core;

/** The cause a NamedError carries. */
public abstract class ErrorSource extends Exception {
}
