package app.core;

public interface ResultCallback {

    /**
     * Callback receiving a MessageRouter; implementations decide what follows.
     */
    void onResult(MessageRouter router);
}
