package app.core;

import java.util.List;

/**
 * The car as recognised: VIN (vehicleId, null until read), WMI, model year from the VIN, the
 * profile picked for it, its name and notes in the UI language, and whether it was chosen by hand.
 */
public final class VehicleInfo {
    public final String vehicleId;
    public final String wmi;
    public final Integer modelYear;
    public final String profileId;
    public final String name;
    public final boolean manualOverride;
    public final List<String> notes;

    public VehicleInfo(String vehicleId, String wmi, Integer modelYear, String profileId, String name,
                       boolean manualOverride, List<String> notes) {
        this.vehicleId = vehicleId;
        this.wmi = wmi;
        this.modelYear = modelYear;
        this.profileId = profileId;
        this.name = name;
        this.manualOverride = manualOverride;
        this.notes = notes;
    }
}
