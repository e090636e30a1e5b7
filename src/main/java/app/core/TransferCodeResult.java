/*
 * Immutable value that pairs a transfer code with its lifetime in minutes, with equality and
 * hashing based on both fields.
 */
package app.core;

public final class TransferCodeResult {
    public final String code;
    public final int expiresInMinutes;

    public TransferCodeResult(String str, int i) {
        this.code = str;
        this.expiresInMinutes = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TransferCodeResult)) {
            return false;
        }
        TransferCodeResult transferCodeResult = (TransferCodeResult) obj;
        // The code is compared null-safely and the minutes by plain equality.
        return ObdUtils.equalsNullSafe(this.code, transferCodeResult.code) && this.expiresInMinutes == transferCodeResult.expiresInMinutes;
    }

    @Override
    public final int hashCode() {
        // The hash is the code hash times 31 plus the minutes hash; Integer.hashCode of an int is
        // the int's own value.
        return Integer.hashCode(this.expiresInMinutes) + (this.code.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "TransferCodeResult(code=" + this.code + ", expiresInMinutes=" + this.expiresInMinutes + ")";
    }
}
