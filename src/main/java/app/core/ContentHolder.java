package app.core;

import android.view.ContentInfo;

/**
 * Content payload backed by a platform ContentInfo: the wrapped info and its flags.
 */
public interface ContentHolder {
    ContentInfo getWrapped();

    int getFlags();
}
