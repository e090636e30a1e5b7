/*
 * Dismiss listener for an autocomplete dropdown: on dismissal it flags the owning controller's
 * dropdown as dirty, stamps the dismissal time in epoch milliseconds and sets the end icon
 * unchecked.
 */
package app.core;

import android.widget.AutoCompleteTextView;

public final class DropdownDismissListener implements AutoCompleteTextView.OnDismissListener {
	public final DropdownController owner;

	public DropdownDismissListener(DropdownController dropdownController) {
		this.owner = dropdownController;
	}

	@Override
	public final void onDismiss() {
		DropdownController dropdownController = this.owner;
		dropdownController.dropdownDirty = true;
		dropdownController.dismissedAt = System.currentTimeMillis();
		dropdownController.setEndIconChecked(false);
	}
}
