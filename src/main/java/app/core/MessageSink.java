/*
 * Callback interface for int-coded events with a Serializable payload, plus a reset notice.
 */
package app.core;

import java.io.Serializable;

public interface MessageSink {
    void onEvent(int i, Serializable serializable);
    void onReset();
}
