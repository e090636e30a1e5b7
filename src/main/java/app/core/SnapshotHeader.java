/*
 * Stores a fixed 24-byte header of two ints and two longs in a file. write replaces the file's
 * contents, and read parses them back in the same order. equals and hashCode cover all four
 * fields, so two headers match only when every field matches.
 */
package app.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class SnapshotHeader {
    public final int flags;
    public final long length;
    public final long lastModified;
    public final int version;

    public SnapshotHeader(int version, int flags, long lastModified, long length) {
        this.version = version;
        this.flags = flags;
        this.lastModified = lastModified;
        this.length = length;
    }

    public static SnapshotHeader read(File file) throws IOException {
        try (DataInputStream stream = new DataInputStream(new FileInputStream(file))) {
            // Arguments are evaluated left to right, so the stream order is version, flags,
            // lastModified, length, matching the constructor and write. A file shorter than 24
            // bytes makes DataInputStream throw EOFException.
            return new SnapshotHeader(stream.readInt(), stream.readInt(), stream.readLong(), stream.readLong());
        }
    }

    // Replaces the file with the serialized header fields
    public final void write(File file) throws IOException {
        file.delete();
        // FileOutputStream creates the file again, truncating any content still present.
        try (DataOutputStream stream = new DataOutputStream(new FileOutputStream(file))) {
            // DataOutputStream writes big-endian, so the file is exactly 4 + 4 + 8 + 8 = 24 bytes.
            // This field order must stay in step with read.
            stream.writeInt(this.version);
            stream.writeInt(this.flags);
            stream.writeLong(this.lastModified);
            stream.writeLong(this.length);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && (obj instanceof SnapshotHeader)) {
            SnapshotHeader snapshotHeader = (SnapshotHeader) obj;
            if (this.flags == snapshotHeader.flags && this.lastModified == snapshotHeader.lastModified && this.version == snapshotHeader.version && this.length == snapshotHeader.length) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(Integer.valueOf(this.flags), Long.valueOf(this.lastModified), Integer.valueOf(this.version), Long.valueOf(this.length));
    }
}
