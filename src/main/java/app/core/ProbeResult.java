/*
 * Immutable result of one probe, holding the command, a success flag and the raw response.
 * Equality and hashing cover all three fields, and toString lists them in order.
 */
package app.core;

public final class ProbeResult {
    public final String cmd;
    public final boolean ok;
    public final String raw;

    public ProbeResult(String raw, String cmd, boolean ok) {
        this.ok = ok;
        this.raw = raw;
        this.cmd = cmd;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProbeResult)) {
            return false;
        }
        ProbeResult probe = (ProbeResult) obj;
        if (this.ok != probe.ok) {
            return false;
        }
        // raw is compared directly, so it must be non-null; cmd goes through equalsNullSafe
        // because it may be null.
        if (!this.raw.equals(probe.raw)) {
            return false;
        }
        return ObdUtils.equalsNullSafe(this.cmd, probe.cmd);
    }

    @Override
    public final int hashCode() {
        // HashUtils.addHash folds raw into the hash of ok times 31; cmd's hash is then added,
        // counting 0 when cmd is null.
        int hash = HashUtils.addHash(Boolean.hashCode(this.ok) * 31, 31, this.raw);
        String str = this.cmd;
        return hash + (str != null ? str.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ProbeResult(ok=");
        sb.append(this.ok);
        sb.append(", raw=");
        sb.append(this.raw);
        sb.append(", cmd=");
        return HashUtils.appendClosing(sb, this.cmd, ")");
    }
}
