/*
 * Immutable snapshot of dashboard warnings: alert levels for coolant, speed, RPM and fuel, a
 * battery state, and four text messages. Every field is public and final, so callers read them
 * directly. equals, hashCode and toString give it value semantics, so two snapshots can be
 * compared or logged.
 */
package app.core;

public final class DashboardAlerts {
    public final AlertLevel coolantLevel;
    public final AlertLevel fuelLevel;
    public final BatteryState batteryKind;
    public final String coolantMessage;
    public final String fuelMessage;
    public final String batteryMessage;
    public final String speedMessage;
    public final AlertLevel rpmLevel;
    public final AlertLevel speedLevel;

    /**
     * Parameters come in a different order from the field declarations: first the five state
     * values (coolant, speed, rpm, battery, fuel), then the four messages (coolant, speed,
     * battery, fuel). Swapping two arguments of the same type still compiles.
     */
    public DashboardAlerts(AlertLevel coolantLevel, AlertLevel speedLevel, AlertLevel rpmLevel, BatteryState batteryKind, AlertLevel fuelLevel, String coolantMessage, String speedMessage, String batteryMessage, String fuelMessage) {
        this.coolantLevel = coolantLevel;
        this.speedLevel = speedLevel;
        this.rpmLevel = rpmLevel;
        this.batteryKind = batteryKind;
        this.fuelLevel = fuelLevel;
        this.coolantMessage = coolantMessage;
        this.speedMessage = speedMessage;
        this.batteryMessage = batteryMessage;
        this.fuelMessage = fuelMessage;
    }

    /**
     * Levels and battery state are compared with ==, so they must be the same instances. Messages
     * go through ObdUtils.equalsNullSafe.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DashboardAlerts)) {
            return false;
        }
        DashboardAlerts other = (DashboardAlerts) obj;
        return this.coolantLevel == other.coolantLevel && this.speedLevel == other.speedLevel && this.rpmLevel == other.rpmLevel && this.batteryKind == other.batteryKind && this.fuelLevel == other.fuelLevel && ObdUtils.equalsNullSafe(this.coolantMessage, other.coolantMessage) && ObdUtils.equalsNullSafe(this.speedMessage, other.speedMessage) && ObdUtils.equalsNullSafe(this.batteryMessage, other.batteryMessage) && ObdUtils.equalsNullSafe(this.fuelMessage, other.fuelMessage);
    }

    /**
     * Folds the fields in constructor order with multiplier 31, giving h = ((coolant·31 +
     * speed)·31 + rpm)·31 … ·31 + fuelMessage. A null message adds 0.
     */
    @Override
    public final int hashCode() {
        return (this.fuelMessage == null ? 0 : this.fuelMessage.hashCode()) + (((this.batteryMessage == null ? 0 : this.batteryMessage.hashCode()) + (((this.speedMessage == null ? 0 : this.speedMessage.hashCode()) + (((this.coolantMessage == null ? 0 : this.coolantMessage.hashCode()) + ((this.fuelLevel.hashCode() + ((this.batteryKind.hashCode() + ((this.rpmLevel.hashCode() + ((this.speedLevel.hashCode() + (this.coolantLevel.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "DashboardAlerts(coolantLevel=" + this.coolantLevel + ", speedLevel=" + this.speedLevel + ", rpmLevel=" + this.rpmLevel + ", batteryKind=" + this.batteryKind + ", fuelLevel=" + this.fuelLevel + ", coolantMessage=" + this.coolantMessage + ", speedMessage=" + this.speedMessage + ", batteryMessage=" + this.batteryMessage + ", fuelMessage=" + this.fuelMessage + ")";
    }
}
