package app.core;

/** One trouble code of a read (e.g. "P0301") and whether it is stored, pending or permanent. */
public final class DtcRecord {
    public final String code;
    public final RecordStatus status;

    public DtcRecord(String code, RecordStatus status) {
        this.code = code;
        this.status = status;
    }

    @Override
    public String toString() {
        return code + " (" + status + ")";
    }
}
