package com.veltaria.app.obd;

import app.core.ConstructorMarker;

/**
 * Holds no state. The public constructor only delegates to the private one.
 */
public final class Elm327BleClient$Companion {

    public Elm327BleClient$Companion(ConstructorMarker marker) {
        this();
    }

    private Elm327BleClient$Companion() {
    }
}
