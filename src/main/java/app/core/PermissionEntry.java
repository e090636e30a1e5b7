/*
 * Value object for one permission entry: its type, its title and description resources, and
 * whether it is granted, needs a settings screen and is a toggle. Equality and hashing cover all
 * six fields, so two entries built from the same values compare equal and hash alike.
 */
package app.core;

/**
 * Permission state with the resources used to show it as one entry.
 */
public final class PermissionEntry {
    public final PermissionType kind;
    public final int titleRes;
    public final int descRes;
    public final boolean granted;
    public final boolean requiresSettings;
    public final boolean isToggle;

    public PermissionEntry(PermissionType permissionType, int titleRes, int descRes, boolean granted, boolean requiresSettings, boolean isToggle) {
        this.kind = permissionType;
        this.titleRes = titleRes;
        this.descRes = descRes;
        this.granted = granted;
        this.requiresSettings = requiresSettings;
        this.isToggle = isToggle;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PermissionEntry)) {
            return false;
        }
        PermissionEntry permissionEntry = (PermissionEntry) obj;
        // kind is compared with ==, so equal entries need the same kind instance.
        return this.kind == permissionEntry.kind && this.titleRes == permissionEntry.titleRes && this.descRes == permissionEntry.descRes && this.granted == permissionEntry.granted && this.requiresSettings == permissionEntry.requiresSettings && this.isToggle == permissionEntry.isToggle;
    }

    @Override
    public final int hashCode() {
        // Starts from kind's hash times 31, folds in titleRes, descRes, granted and
        // requiresSettings through HashUtils with multiplier 31, and adds isToggle's hash last.
        return Boolean.hashCode(this.isToggle) + HashUtils.hashBoolean(HashUtils.hashBoolean(HashUtils.hashInt(this.descRes, HashUtils.hashInt(this.titleRes, this.kind.hashCode() * 31, 31), 31), 31, this.granted), 31, this.requiresSettings);
    }

    @Override
    public final String toString() {
        PermissionType permissionType = this.kind;
        int titleRes = this.titleRes;
        int descRes = this.descRes;
        boolean granted = this.granted;
        boolean requiresSettings = this.requiresSettings;
        boolean isToggle = this.isToggle;
        StringBuilder sb = new StringBuilder();
        // Prints under the name Entry, for example Entry(kind=X, titleRes=1, descRes=2,
        // granted=true, requiresSettings=false, isToggle=false).
        sb.append("Entry(kind=");
        sb.append(permissionType);
        sb.append(", titleRes=");
        sb.append(titleRes);
        sb.append(", descRes=");
        sb.append(descRes);
        sb.append(", granted=");
        sb.append(granted);
        sb.append(", requiresSettings=");
        sb.append(requiresSettings);
        sb.append(", isToggle=");
        sb.append(isToggle);
        sb.append(")");
        return sb.toString();
    }
}
