/*
 * Holds one vehicle profile as final fields that are set once in the constructor. Names and notes
 * come in Arabic and English pairs, and the lists and the set are stored exactly as they are
 * passed in.
 */
package app.core;

import java.util.List;
import java.util.Set;

/** One resolved entry of vehicle_profiles.json (after "extends" is merged in). */
public final class VehicleProfile {
    public final String id;
    public final String nameAr;
    public final String nameEn;
    public final List<String> notesAr;
    public final List<String> notesEn;
    /**
     * PIDs listed for this profile as unreliable.
     */
    public final Set<String> unreliablePids;
    public final boolean fuelPidLikely;
    public final boolean gearPidLikely;
    public final boolean batteryPidLikely;
    public final boolean speedObdLikely;
    /**
     * Mode 22 requests tried for this profile.
     */
    public final List<DiagRequest> mode22Probes;
    /**
     * Adapter settings to use when connecting to a car with this profile.
     */
    public final AdaptConfig connectAdapt;

    public VehicleProfile(String id, String nameAr, String nameEn, List<String> notesAr, List<String> notesEn,
                          Set<String> unreliablePids, boolean fuelPidLikely, boolean gearPidLikely,
                          boolean batteryPidLikely, boolean speedObdLikely, List<DiagRequest> mode22Probes,
                          AdaptConfig connectAdapt) {
        this.id = id;
        this.nameAr = nameAr;
        this.nameEn = nameEn;
        this.notesAr = notesAr;
        this.notesEn = notesEn;
        this.unreliablePids = unreliablePids;
        this.fuelPidLikely = fuelPidLikely;
        this.gearPidLikely = gearPidLikely;
        this.batteryPidLikely = batteryPidLikely;
        this.speedObdLikely = speedObdLikely;
        this.mode22Probes = mode22Probes;
        this.connectAdapt = connectAdapt;
    }
}
