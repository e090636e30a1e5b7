package app.core;

/** Super-interface of ObdReadable; it declares nothing. */
public interface BaseReadable {
}
