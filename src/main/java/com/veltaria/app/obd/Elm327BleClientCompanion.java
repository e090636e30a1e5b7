/*
 * Holds no state; the public marker constructor only delegates to the private one.
 */
package com.veltaria.app.obd;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Elm327BleClientCompanion {

    public Elm327BleClientCompanion(DefaultConstructorMarker marker) {
        this();
    }

    private Elm327BleClientCompanion() {
    }
}
