package app.core;

/**
 * State of the ELM327 service's link (Elm327ForegroundService.state); its name() travels in the
 * ACTION_STATUS broadcast's "state" extra.
 */
public enum ConnectionState2 {
    STOPPED,
    IDLE,
    CONNECTING,
    CONNECTED,
    RECONNECTING
}
