package app.core;

import android.text.EmojiConsistency;

import java.util.Set;

/** The emoji the platform font supports (API 34 and later). */
public final class EmojiSetProvider {
    private EmojiSetProvider() {
    }

    public static Set<int[]> supportedEmojiSet() {
        return EmojiConsistency.getEmojiConsistencySet();
    }
}
