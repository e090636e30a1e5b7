package app.core;

import java.util.List;

/**
 * A vehicle profile's connect_adapt block: PID-scan interval (discovery_delay_ms), ATST timeout
 * hex, whether to wake the CAN gateway with a 7DF broadcast, extra init (wake) commands and the
 * preferred ELM protocols.
 */
public final class AdaptConfig {
    public final long intervalMs;
    public final String timeoutHex;
    public final boolean wakeGateway;
    public final List<String> initCommands;
    public final List<String> preferredProtocols;

    public AdaptConfig(long intervalMs, String timeoutHex, boolean wakeGateway, List<String> initCommands,
                       List<String> preferredProtocols) {
        this.intervalMs = intervalMs;
        this.timeoutHex = timeoutHex;
        this.wakeGateway = wakeGateway;
        this.initCommands = initCommands;
        this.preferredProtocols = preferredProtocols;
    }
}
