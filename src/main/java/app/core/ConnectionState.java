/*
 * Mutable holder for connection flags, a status code and an enabled switch.
 */
package app.core;

public final class ConnectionState {
    public boolean connecting;
    public boolean connected;
    public int status;
    public boolean enabled;
}
