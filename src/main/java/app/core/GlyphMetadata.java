package app.core;

/**
 * One emoji of a metadata repo (TypefaceEmojiRasterizer): entry index of the repo's MetadataTable.
 * flags keeps the has-glyph state in bits 0-1 and the exclusion mark in bit 2.
 */
public final class GlyphMetadata {
    public final FragmentHost repo;
    public final int index;
    public int flags;

    public GlyphMetadata(FragmentHost repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    public GlyphItem getItem() {
        return ((MetadataTable) this.repo.fragments).item(this.index);
    }

    /** Length of the code-point vector (slot 16). */
    public int getCodepointCount() {
        GlyphItem item = getItem();
        int fieldOffset = item.offset(16);
        if (fieldOffset == 0) {
            return 0;
        }
        int start = fieldOffset + item.position;
        return item.buffer.getInt(start + item.buffer.getInt(start));
    }

    /** Code point i of the emoji's sequence. */
    public int getCodepointAt(int i) {
        GlyphItem item = getItem();
        int fieldOffset = item.offset(16);
        if (fieldOffset == 0) {
            return 0;
        }
        int start = fieldOffset + item.position;
        return item.buffer.getInt(start + item.buffer.getInt(start) + 4 + i * 4);
    }
}
