package app.core;

import android.util.SparseArray;

/** Node of the emoji code-point trie (MetadataRepo.Node); table is the emoji that ends here. */
public final class GlyphNode {
    public final SparseArray<GlyphNode> children;
    public GlyphMetadata table;

    public GlyphNode(int size) {
        this.children = new SparseArray<>(size);
    }

    /** Adds data under its code points start..end, one level per code point. */
    public void put(GlyphMetadata data, int start, int end) {
        int codepoint = data.getCodepointAt(start);
        GlyphNode node = this.children.get(codepoint);
        if (node == null) {
            node = new GlyphNode(1);
            this.children.put(codepoint, node);
        }
        if (end > start) {
            node.put(data, start + 1, end);
        } else {
            node.table = data;
        }
    }
}
