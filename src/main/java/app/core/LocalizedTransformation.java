/*
 * TransformationMethod that first applies an optional wrapped method and then, once EmojiCompat
 * has finished loading, passes the text through it. Focus changes go to the wrapped method when
 * there is one.
 */
package app.core;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

public final class LocalizedTransformation implements TransformationMethod {
    public final TransformationMethod delegate;

    public LocalizedTransformation(TransformationMethod transformationMethod) {
        this.delegate = transformationMethod;
    }

    @Override
    public final CharSequence getTransformation(CharSequence charSequence, View view) {
        // In the layout editor the text is returned untouched, skipping both the delegate and
        // EmojiCompat.
        if (view.isInEditMode()) return charSequence;
        TransformationMethod transformationMethod = this.delegate;
        if (transformationMethod != null) {
            charSequence = transformationMethod.getTransformation(charSequence, view);
        }
        if (charSequence == null) return charSequence;
        // Load state 1 is EmojiCompat's LOAD_STATE_SUCCEEDED. While loading, or after a failure,
        // the text is returned as the delegate left it.
        if (EmojiCompat.get().getLoadState() != 1) return charSequence;
        EmojiCompat localizer = EmojiCompat.get();
        return localizer.process(charSequence, 0, charSequence.length());
    }

    @Override
    public final void onFocusChanged(View view, CharSequence charSequence, boolean focused, int direction, Rect rect) {
        TransformationMethod transformationMethod = this.delegate;
        if (transformationMethod == null) return;
        transformationMethod.onFocusChanged(view, charSequence, focused, direction, rect);
    }
}
