package app.core;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

/**
 * What a split walks (kotlin DelimitedRangesSequence): the text, where to start, the most ranges
 * to yield (0 for no limit) and the function finding the next delimiter as (index, length).
 */
public final class ChildSource {
    public final CharSequence text;
    public final int startIndex;
    public final int limit;
    public final Function2<CharSequence, Integer, Pair<Integer, Integer>> nextMatch;

    public ChildSource(CharSequence text, int startIndex, int limit, Function2<CharSequence, Integer, Pair<Integer, Integer>> nextMatch) {
        this.text = text;
        this.startIndex = startIndex;
        this.limit = limit;
        this.nextMatch = nextMatch;
    }
}
