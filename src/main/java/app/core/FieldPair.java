/*
 * Pairs a Material text input layout with its edit field, reads the field's trimmed text, and
 * compares pairs by both views.
 */
package app.core;

import android.text.Editable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FieldPair {
    public final TextInputEditText edit;
    public final TextInputLayout layout;

    public FieldPair(TextInputLayout textInputLayout, TextInputEditText textInputEditText) {
        this.layout = textInputLayout;
        this.edit = textInputEditText;
    }

    /**
     * Returns null when the field has no text or nothing is left after trimming, so callers get
     * either a non-empty string or null; for example "  ab " gives "ab" and "   " gives null.
     */
    public final String getTrimmedText() {
        String stringObj;
        Editable text = this.edit.getText();
        if (text != null && (stringObj = text.toString()) != null) {
            String string = StringUtils.trim(stringObj).toString();
            if (string != null) {
                if (string.length() <= 0) {
                    return null;
                }
                return string;
            }
        }
        return null;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FieldPair)) {
            return false;
        }
        FieldPair fieldPair = (FieldPair) other;
        if (ObdUtils.equalsNullSafe(this.layout, fieldPair.layout) && ObdUtils.equalsNullSafe(this.edit, fieldPair.edit)) {
            return true;
        }
        return false;
    }

    /**
     * Combines the hashes as layout hash times 31 plus edit hash, over the same two fields that
     * equals compares.
     */
    @Override
    public final int hashCode() {
        return this.edit.hashCode() + (this.layout.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Field(layout=" + this.layout + ", edit=" + this.edit + ")";
    }
}
