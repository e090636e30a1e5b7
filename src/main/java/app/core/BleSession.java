package app.core;

/** The listener a BLE (or any) ELM327 link reports to. */
public interface BleSession extends ConnectionListener {
}
