/*
 * Holds a versioned catalog made of a WMI-prefix-to-profile-id map, VIN rules, and profiles keyed
 * by id. It resolves profiles either by id, with a generic fallback, or by the first three
 * characters of a VIN. Equality, hash and string form cover all four fields, like a value type.
 */
package app.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Data model for profiles catalog.
 */
public final class VehicleProfilesCatalog {
    public final int version;
    public final LinkedHashMap<String, String> wmiMap;
    public final List<VinProfileRule> vinRules;
    public final LinkedHashMap<String, VehicleProfile> profiles;

    public VehicleProfilesCatalog(int version, LinkedHashMap<String, String> wmiMap, List<VinProfileRule> vinRules, LinkedHashMap<String, VehicleProfile> profiles) {
        this.version = version;
        this.wmiMap = wmiMap;
        this.vinRules = vinRules;
        this.profiles = profiles;
    }

    /**
     * An id with no entry falls back to the "generic" profile; null is returned only when that
     * entry is also absent.
     */
    public final VehicleProfile findProfile(String str) {
        LinkedHashMap linkedHashMap = this.profiles;
        VehicleProfile vehicleProfile = (VehicleProfile) linkedHashMap.get(str);
        return vehicleProfile == null ? (VehicleProfile) linkedHashMap.get("generic") : vehicleProfile;
    }

    // Looks up the profile by the first three VIN characters, exact match first.
    public final VehicleProfile findProfileByWmi(String vin) {
        String str;
        if (vin == null) {
            return null;
        }
        // Locale.ROOT keeps upper-casing independent of the device locale.
        String upperCase = vin.toUpperCase(Locale.ROOT);
        ObdUtils.checkNotNullExpression(upperCase, "toUpperCase(...)");
        // take keeps at most three characters, so a shorter VIN gives a shorter prefix.
        String A0 = StringUtils.take(3, upperCase);
        LinkedHashMap linkedHashMap = this.wmiMap;
        String str2 = (String) linkedHashMap.get(A0);
        if (str2 == null) {
            // Without an exact hit, the first entry in insertion order for which
            // StringUtils.startsWith(prefix, key) holds supplies the id.
            Iterator it = linkedHashMap.entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    str = null;
                    break;
                }
                Map.Entry entry = (Map.Entry) it.next();
                if (StringUtils.startsWith(A0, (String) entry.getKey())) {
                    str = (String) entry.getValue();
                    break;
                }
            }
            if (str != null) {
                str2 = str;
            } else {
                str2 = null;
            }
        }
        // A matched id with no profile returns null; unlike findProfile, there is no generic
        // fallback.
        return str2 != null ? (VehicleProfile) this.profiles.get(str2) : null;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VehicleProfilesCatalog)) {
            return false;
        }
        VehicleProfilesCatalog catalog = (VehicleProfilesCatalog) other;
        if (this.version != catalog.version) {
            return false;
        }
        if (!this.wmiMap.equals(catalog.wmiMap)) {
            return false;
        }
        if (!this.vinRules.equals(catalog.vinRules)) {
            return false;
        }
        if (!this.profiles.equals(catalog.profiles)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with the multiplier 31 in the order version, wmiMap, vinRules,
        // profiles, matching the fields compared in equals.
        return this.profiles.hashCode() + ((this.vinRules.hashCode() + ((this.wmiMap.hashCode() + (Integer.hashCode(this.version) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "VehicleProfilesCatalog(version=" + this.version + ", wmiMap=" + this.wmiMap + ", vinRules=" + this.vinRules + ", profiles=" + this.profiles + ")";
    }
}
