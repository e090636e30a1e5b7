/*
 * Immutable rule pairing a wmi string and optional year bounds with a profileId, compared and
 * hashed by all four fields. equals compares every field null-safely. hashCode dereferences wmi
 * and profileId, so both need to be non-null for hashing.
 */
package app.core;

public final class VinProfileRule {
    public final String wmi;
    /**
     * Nullable year bounds; null contributes 0 to the hash, as does Integer 0, but equals still
     * tells them apart.
     */
    public final Integer minYear;
    public final Integer maxYear;
    public final String profileId;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VinProfileRule)) {
            return false;
        }
        VinProfileRule vinProfileRule = (VinProfileRule) obj;
        if (!ObdUtils.equalsNullSafe(this.wmi, vinProfileRule.wmi)) {
            return false;
        }
        if (!ObdUtils.equalsNullSafe(this.minYear, vinProfileRule.minYear)) {
            return false;
        }
        if (!ObdUtils.equalsNullSafe(this.maxYear, vinProfileRule.maxYear)) {
            return false;
        }
        if (!ObdUtils.equalsNullSafe(this.profileId, vinProfileRule.profileId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Integer minYear = this.minYear;
        int hashCode = ((this.wmi.hashCode() * 31) + (minYear == null ? 0 : minYear.hashCode())) * 31;
        Integer num = this.maxYear;
        return ((hashCode + (num == null ? 0 : num.hashCode())) * 31) + this.profileId.hashCode();
    }

    @Override
    public final String toString() {
        return "VinProfileRule(wmi=" + this.wmi + ", minYear=" + this.minYear + ", maxYear=" + this.maxYear + ", profileId=" + this.profileId + ")";
    }

    /**
     * No argument is checked, and values are stored as given.
     */
    public VinProfileRule(String wmi, Integer minYear, Integer maxYear, String profileId) {
        this.wmi = wmi;
        this.minYear = minYear;
        this.maxYear = maxYear;
        this.profileId = profileId;
    }

}
