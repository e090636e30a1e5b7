/*
 * Accessibility delegate that describes a TextInputLayout's field to assistive services. It lets
 * the original delegate fill the node first. It then overwrites text, hint, max length, error,
 * labels and traversal order from the layout's current text, hint, error, placeholder and prefix
 * view. Event population is left to the base class.
 */
package app.core;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputLayoutAccessibilityDelegate extends AccessibilityDelegateBase {
    public final TextInputLayout textInputLayout;

    public TextInputLayoutAccessibilityDelegate(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoCompat nodeInfoCompat) {
        // The original delegate runs first so the settings below replace its values rather than
        // being replaced by them.
        this.originalDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfoCompat.nodeInfo);
        TextInputLayout layout = this.textInputLayout;
        EditText editText = layout.getEditText();
        CharSequence text = editText != null ? editText.getText() : null;
        CharSequence hint = layout.getHint();
        CharSequence error = layout.getError();
        CharSequence placeholderText = layout.getPlaceholderText();
        int counterMaxLength = layout.getCounterMaxLength();
        // TextInputLayout keeps its counter overflow description package-private.
        CharSequence counterOverflowDescription = null;
        boolean textEmpty = TextUtils.isEmpty(text);
        boolean hintEmpty = TextUtils.isEmpty(hint);
        // The hint is expanded (not floated) while the field is empty and unfocused.
        boolean shouldUseHintAsAccessibilityLabel = textEmpty && !layout.hasFocus();
        boolean errorEmpty = TextUtils.isEmpty(error);
        // With counterOverflowDescription null here, showError follows the error text alone.
        boolean showError = !errorEmpty || !TextUtils.isEmpty(counterOverflowDescription);
        if (hintEmpty) {
            // An empty hint becomes "", so the later isEmpty checks and concatenation never see
            // null.
            hint = "";
        } else {
            hint = hint.toString();
        }
        View prefixView = layout.getPrefixTextView();
        // 0 is View.VISIBLE: a visible prefix gets this node as its label and is read before it;
        // otherwise traversal follows the start icon view.
        if (prefixView.getVisibility() == 0) {
            nodeInfoCompat.nodeInfo.setLabelFor(prefixView);
            nodeInfoCompat.nodeInfo.setTraversalAfter(prefixView);
        } else {
            nodeInfoCompat.nodeInfo.setTraversalAfter(layout.findViewById(com.veltaria.app.R.id.text_input_start_icon));
        }
        // Node text prefers typed text, then the hint, then the placeholder; when the field is
        // focused and empty the placeholder is appended, e.g. hint "Name" and placeholder "Sam"
        // give "Name, Sam".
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
            // The hint is reported as showing only while the text is empty.
            nodeInfoCompat.nodeInfo.setShowingHintText(textEmpty);
        }
        // The max length is only reported once the text has reached the counter limit
        nodeInfoCompat.nodeInfo.setMaxTextLength(text == null || text.length() != counterMaxLength ? -1 : counterMaxLength);
        if (showError) {
            // The layout's error text wins; the counter overflow description is used only when the
            // error is empty.
            nodeInfoCompat.nodeInfo.setError(errorEmpty ? counterOverflowDescription : error);
        }
        View textParamsHolder = layout.findViewById(com.veltaria.app.R.id.textinput_error);
        if (textParamsHolder != null) {
            nodeInfoCompat.nodeInfo.setLabelFor(textParamsHolder);
        }
        // The end icon's delegate is private to TextInputLayout, whose own delegate adds its node
        // info.
    }

    @Override
    public final void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onPopulateAccessibilityEvent(view, accessibilityEvent);
        // The end icon's delegate is private to TextInputLayout, whose own delegate adds its event text.
    }
}
