package app.core;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

public final class EmojiTextHelper {
    public final ObdHandle helper;
    public final TextView textView;

    public EmojiTextHelper(TextView textView) {
        this.textView = textView;
        this.helper = new ObdHandle(textView);
    }

    public final InputFilter[] filterInputs(InputFilter[] inputFilterArr) {
        // Delegates to the helper's target, which must be an AccessService.
        return ((AccessService) this.helper.target).getFilters(inputFilterArr);
    }

    public final void loadAttributes(AttributeSet attributeSet, int defStyleAttr) {
        // When index 14 has no value the flag stays true.
        TypedArray obtainStyledAttributes = this.textView.getContext().obtainStyledAttributes(attributeSet, StyleableAttrs.appCompatTextView, defStyleAttr, 0);
        boolean z = true;
        try {
            if (obtainStyledAttributes.hasValue(14)) {
                z = obtainStyledAttributes.getBoolean(14, true);
            }
        } finally {
            // Recycled in finally so the array is released even if reading throws.
            obtainStyledAttributes.recycle();
        }
        this.setEmojiEnabled(z);
    }

    public final void setEnabled(boolean z) {
        ((AccessService) this.helper.target).setAllCaps(z);
    }

    public final void setEmojiEnabled(boolean z) {
        ((AccessService) this.helper.target).setEnabled(z);
    }
}
