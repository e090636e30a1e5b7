package app.core;

/** Called for each emoji found while processing text; get() gives the result. */
public interface SpanFilter {
    /** Returns true to go on with the next emoji. */
    boolean filter(CharSequence source, int start, int end, GlyphMetadata glyph);

    Object get();
}
