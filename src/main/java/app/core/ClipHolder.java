package app.core;

import android.content.ClipData;

/**
 * The data of a content payload and where it came from (source).
 */
public interface ClipHolder {
    ClipData getClip();

    int getSource();
}
