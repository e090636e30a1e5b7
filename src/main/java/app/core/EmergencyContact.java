/*
 * Immutable value for one emergency contact: a key, a name resource id, a default number, an emoji
 * and an optional flag. Equality and hashing use all five fields, and toString lists them in
 * constructor order.
 */
package app.core;

public final class EmergencyContact {
    public final String defaultNumber;
    public final String emoji;
    public final String key;
    public final int nameRes;
    public final boolean optional;

    public EmergencyContact(String str, int i, String str2, String str3, boolean z) {
        this.key = str;
        this.nameRes = i;
        this.defaultNumber = str2;
        this.emoji = str3;
        this.optional = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EmergencyContact)) {
            return false;
        }
        EmergencyContact emergencyContact = (EmergencyContact) obj;
        // Two contacts are equal only when all five fields match; nameRes and optional compare by
        // value.
        return Checks.equalsNullSafe(this.key, emergencyContact.key) && this.nameRes == emergencyContact.nameRes && Checks.equalsNullSafe(this.defaultNumber, emergencyContact.defaultNumber) && Checks.equalsNullSafe(this.emoji, emergencyContact.emoji) && this.optional == emergencyContact.optional;
    }

    @Override
    public final int hashCode() {
        // Chains fields with multiplier 31. It starts from key's hash times 31, folds in nameRes,
        // defaultNumber and emoji in that order through HashUtils, then adds optional's Boolean
        // hash.
        return Boolean.hashCode(this.optional) + HashUtils.hashString(HashUtils.hashString(HashUtils.hashInt(this.nameRes, this.key.hashCode() * 31, 31), 31, this.defaultNumber), 31, this.emoji);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("EmergencyContact(key=");
        sb.append(this.key);
        sb.append(", nameRes=");
        sb.append(this.nameRes);
        sb.append(", defaultNumber=");
        sb.append(this.defaultNumber);
        sb.append(", emoji=");
        sb.append(this.emoji);
        sb.append(", optional=");
        sb.append(this.optional);
        sb.append(")");
        return sb.toString();
    }
}
