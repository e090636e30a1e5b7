/*
 * Mutable record of a device's name, address and discovered-services list, compared by value over
 * all three fields.
 */
package app.core;

import java.util.List;
import java.util.Objects;

public final class DeviceInfo {

    public String name;

    public String address;

    public List discoveredServices;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo deviceInfo = (DeviceInfo) obj;
        // Objects.equals tolerates null fields and compares the list by its own equals; because
        // every field is public and mutable, changing one after the object is used as a hash key
        // changes its hashCode.
        return Objects.equals(this.name, deviceInfo.name) && Objects.equals(this.address, deviceInfo.address) && Objects.equals(this.discoveredServices, deviceInfo.discoveredServices);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.name, this.address, this.discoveredServices);
    }
}
