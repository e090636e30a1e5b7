/*
 * Holds a cursor over a GlyphNode tree that starts at the root and returns there on reset, along
 * with a state code, the previous code point, an emoji count and a pending node.
 */
package app.core;

import java.nio.ByteBuffer;

public final class EmojiSequenceState {
    public final GlyphNode root;
    public GlyphNode current;
    public int state = 1;
    public int previousCodePoint;
    public int emojiCount;
    public GlyphNode pending;

    public EmojiSequenceState(GlyphNode flatBufferReader) {
        this.root = flatBufferReader;
        this.current = flatBufferReader;
    }

    public final void reset() {
        this.state = 1;
        this.current = root;
        this.emojiCount = 0;
    }

    /**
     * Reads field slot 6 of the current node's table item; if the field is absent (offset 0) or
     * its byte is 0, the result depends on whether the previous code point was U+FE0F, otherwise
     * it is true.
     */
    public final boolean isEmojiPresentation() {
        GlyphItem root = this.current.table.getItem();
        int offset = root.offset(6);
        // 65039 is the emoji presentation selector U+FE0F
        return (offset == 0 || ((ByteBuffer) root.buffer).get(offset + root.position) == 0) ? this.previousCodePoint == 65039 : true;
    }
}
