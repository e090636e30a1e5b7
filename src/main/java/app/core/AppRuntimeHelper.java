package app.core;

import android.content.Context;

/**
 * ProAccessCache's statics (accessState, loadAccessState, setLayoutSuppressed) under the name
 * Java callers use.
 */
public abstract class AppRuntimeHelper extends ProAccessCache {
    /** First half of the pro gate: the signature check (ObdUtilKt.isProUnlocked). */
    public static boolean isLiveModeOrFreeUntil(Context context) {
        return ObdUtilKt.isProUnlocked(context);
    }
}
