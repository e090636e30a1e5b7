package app.core;

import java.nio.ByteBuffer;

/** Root table of the emoji metadata flatbuffer (MetadataList); slot 6 is the vector of emoji. */
public final class MetadataTable {
    public final ByteBuffer buffer;
    public final int position;
    private final int vtableStart;
    private final int vtableSize;

    public MetadataTable(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
        this.vtableStart = position - buffer.getInt(position);
        this.vtableSize = buffer.getShort(this.vtableStart);
    }

    /** Offset from position of the field in vtable slot field, or 0 when the table lacks it. */
    public int offset(int field) {
        return field < this.vtableSize ? this.buffer.getShort(this.vtableStart + field) : 0;
    }

    /** Entry index of the emoji vector, or null when the list has no vector. */
    public GlyphItem item(int index) {
        int fieldOffset = offset(6);
        if (fieldOffset == 0) {
            return null;
        }
        int start = fieldOffset + this.position;
        int slot = start + this.buffer.getInt(start) + 4 + index * 4;
        return new GlyphItem(this.buffer, slot + this.buffer.getInt(slot));
    }
}
