package app.core;

public interface ResultCallback {

    /**
     * Callback receiving the activity; implementations decide what follows.
     */
    void onResult(androidx.activity.ComponentActivity router);
}
