/*
 * Value holding a string key and two integer resource ids, one for a title and one for a
 * description. Two entries are equal only when all three fields match.
 */
package app.core;

public final class DocEntry {
    public final String key;
    public final int titleRes;
    public final int descRes;

    public DocEntry(int titleRes, int descRes, String key) {
        this.key = key;
        this.titleRes = titleRes;
        this.descRes = descRes;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof DocEntry)) {
            return false;
        }
        DocEntry other = (DocEntry)object;
        if (!this.key.equals(other.key)) {
            return false;
        }
        if (this.titleRes != other.titleRes) {
            return false;
        }
        return this.descRes == other.descRes;
    }

    @Override
    public final int hashCode() {
        // The key's hash times 31 is folded with the title id by HashUtils, then the description
        // id's hash is added. key must be non-null, since both equals and hashCode call methods on
        // it.
        return Integer.hashCode(this.descRes) + HashUtils.hashInt(this.titleRes, this.key.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        return "Doc(key=" + this.key + ", titleRes=" + this.titleRes + ", descRes=" + this.descRes + ")";
    }
}
