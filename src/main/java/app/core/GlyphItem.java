package app.core;

import java.nio.ByteBuffer;

/** One emoji's table in the emoji metadata flatbuffer (MetadataItem). */
public final class GlyphItem {
    public final ByteBuffer buffer;
    public final int position;
    private final int vtableStart;
    private final int vtableSize;

    public GlyphItem(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
        this.vtableStart = position - buffer.getInt(position);
        this.vtableSize = buffer.getShort(this.vtableStart);
    }

    /** Offset from position of the field in vtable slot field, or 0 when the table lacks it. */
    public int offset(int field) {
        return field < this.vtableSize ? this.buffer.getShort(this.vtableStart + field) : 0;
    }
}
