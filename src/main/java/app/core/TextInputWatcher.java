package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;


/**
 * A TextWatcher used by TextInputLayout
 */
public final class TextInputWatcher implements TextWatcher {
    public final EditText editText;
    /**
     * Line count seen after the last change that altered it; starts at the count when the watcher
     * was built.
     */
    public int lastLineCount;
    public final TextInputLayout inputLayout;
    /** The edit text's minimum height when the watcher was built (as TextInputLayout records it). */
    public final int originalEditTextMinimumHeight;

    public TextInputWatcher(TextInputLayout inputLayout, EditText editText) {
        this.inputLayout = inputLayout;
        this.editText = editText;
        lastLineCount = editText.getLineCount();
        originalEditTextMinimumHeight = editText.getMinimumHeight();
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        TextInputLayout inputLayout = this.inputLayout;
        // TextInputLayout keeps its label, counter and placeholder updates private: a drawable
        // state refresh updates the label, re-setting the placeholder updates it, and the counter
        // is left to the layout's own watcher.
        inputLayout.refreshDrawableState();
        if (inputLayout.getPlaceholderText() != null) {
            inputLayout.setPlaceholderText(inputLayout.getPlaceholderText());
        }
        EditText editText = this.editText;
        // Only a drop in lines resets the minimum height; growth leaves it as is. lastLineCount is
        // stored only when the count differs.
        int lineCount = editText.getLineCount();
        int previousLineCount = this.lastLineCount;
        if (lineCount != previousLineCount) {
            // Restore the original minimum height once lines were removed
            if (lineCount < previousLineCount) {
                int minimumHeight = editText.getMinimumHeight();
                int originalMinimumHeight = this.originalEditTextMinimumHeight;
                if (minimumHeight != originalMinimumHeight) {
                    editText.setMinimumHeight(originalMinimumHeight);
                }
            }
            this.lastLineCount = lineCount;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
