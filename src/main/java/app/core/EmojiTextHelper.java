/*
 * Wraps a text view with an emoji helper reached through ObdHandle's target. It reads the
 * emojiCompatEnabled attribute to decide whether emoji support is on, and forwards input filters
 * and flags to that helper.
 */
package app.core;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

public final class EmojiTextHelper {
    public final ObdHandle helper;
    public final TextView textView;

    public EmojiTextHelper(TextView textView) {
        this.textView = textView;
        this.helper = new ObdHandle(textView);
    }

    public final InputFilter[] filterInputs(InputFilter[] inputFilterArr) {
        // Delegates to the helper's target, an EmojiTextViewHelper.
        return ((EmojiTextViewHelper) this.helper.target).getFilters(inputFilterArr);
    }

    public final void loadAttributes(AttributeSet attributeSet, int defStyleAttr) {
        // When emojiCompatEnabled has no value the flag stays true.
        TypedArray obtainStyledAttributes = this.textView.getContext().obtainStyledAttributes(attributeSet, com.veltaria.app.R.styleable.AppCompatTextView, defStyleAttr, 0);
        boolean z = true;
        try {
            if (obtainStyledAttributes.hasValue(com.veltaria.app.R.styleable.AppCompatTextView_emojiCompatEnabled)) {
                z = obtainStyledAttributes.getBoolean(com.veltaria.app.R.styleable.AppCompatTextView_emojiCompatEnabled, true);
            }
        } finally {
            // The typed array is recycled even if reading the attribute throws, and this happens
            // before the flag is applied.
            obtainStyledAttributes.recycle();
        }
        this.setEmojiEnabled(z);
    }

    /**
     * Forwards its flag to the helper's setAllCaps, while setEmojiEnabled below forwards to the
     * helper's setEnabled.
     */
    public final void setEnabled(boolean z) {
        ((EmojiTextViewHelper) this.helper.target).setAllCaps(z);
    }

    public final void setEmojiEnabled(boolean z) {
        ((EmojiTextViewHelper) this.helper.target).setEnabled(z);
    }
}
