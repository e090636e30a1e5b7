package app.core;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Builds the accessibility node for a TextInputLayout from its edit text, hint, placeholder, error
 * and counter state, then lets the end icon delegate adjust the node.
 */
public final class TextInputLayoutAccessibilityDelegate extends AccessibilityDelegateBase {
    public final TextInputLayout textInputLayout;

    public TextInputLayoutAccessibilityDelegate(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoCompat nodeInfoCompat) {
        // The base node is filled first, so every setting below overwrites its defaults.
        this.originalDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfoCompat.nodeInfo);
        TextInputLayout layout = this.textInputLayout;
        EditText editText = layout.getEditText();
        CharSequence text = editText != null ? editText.getText() : null;
        CharSequence hint = layout.getHint();
        CharSequence error = layout.getError();
        CharSequence placeholderText = layout.getPlaceholderText();
        int counterMaxLength = layout.getCounterMaxLength();
        CharSequence counterOverflowDescription = layout.getCounterOverflowDescription();
        boolean textEmpty = TextUtils.isEmpty(text);
        boolean hintEmpty = TextUtils.isEmpty(hint);
        boolean shouldUseHintAsAccessibilityLabel = layout.u0;
        boolean errorEmpty = TextUtils.isEmpty(error);
        boolean showError = !errorEmpty || !TextUtils.isEmpty(counterOverflowDescription);
        // An empty or null hint becomes "", so the later checks and the string join never see
        // null.
        if (hintEmpty) {
            hint = "";
        } else {
            hint = hint.toString();
        }
        PrefixLayout startLayout = layout.b;
        View prefixView = startLayout.prefixView;
        // 0 is View.VISIBLE. A visible prefix labels the field and is read before it; otherwise
        // the start icon is read first.
        if (prefixView.getVisibility() == 0) {
            nodeInfoCompat.nodeInfo.setLabelFor(prefixView);
            nodeInfoCompat.nodeInfo.setTraversalAfter(prefixView);
        } else {
            nodeInfoCompat.nodeInfo.setTraversalAfter(startLayout.startIconView);
        }
        // Typed text wins. With no text the hint is read, as "hint, placeholder" unless
        // shouldUseHintAsAccessibilityLabel is set. The placeholder alone is read only when there
        // is no hint either.
        if (!textEmpty) {
            nodeInfoCompat.nodeInfo.setText(text);
        } else if (!TextUtils.isEmpty(hint)) {
            nodeInfoCompat.nodeInfo.setText(hint);
            if (!(shouldUseHintAsAccessibilityLabel || placeholderText == null)) {
                nodeInfoCompat.nodeInfo.setText(hint + ", " + placeholderText);
            }
        } else if (placeholderText != null) {
            nodeInfoCompat.nodeInfo.setText(placeholderText);
        }
        if (!TextUtils.isEmpty(hint)) {
            nodeInfoCompat.nodeInfo.setHintText(hint);
            // The node reports the hint as showing only while the field is empty.
            nodeInfoCompat.nodeInfo.setShowingHintText(textEmpty);
        }
        // The max length is only reported once the text has reached the counter limit
        nodeInfoCompat.nodeInfo.setMaxTextLength(text == null || text.length() != counterMaxLength ? -1 : counterMaxLength);
        if (showError) {
            // The field's own error wins; the counter overflow description is reported only when
            // there is no error.
            nodeInfoCompat.nodeInfo.setError(errorEmpty ? counterOverflowDescription : error);
        }
        android.widget.TextView textParamsHolder = layout.j.errorView;
        if (textParamsHolder != null) {
            nodeInfoCompat.nodeInfo.setLabelFor(textParamsHolder);
        }
        layout.c.getEndIconDelegate().onInitializeAccessibilityNodeInfo(nodeInfoCompat);
    }

    @Override
    public final void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onPopulateAccessibilityEvent(view, accessibilityEvent);
        this.textInputLayout.c.getEndIconDelegate().onPopulateAccessibilityEvent(accessibilityEvent);
    }
}
