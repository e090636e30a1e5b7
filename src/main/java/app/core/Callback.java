package app.core;

/** A no-argument event callback (DelegatingCallback). */
public interface Callback {
    void onEvent();
}
