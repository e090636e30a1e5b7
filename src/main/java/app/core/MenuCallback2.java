/*
 * A menu callback shared by several owners. onMenuChanged and onOpenSubMenu cast owner to
 * ToolbarMenuHost and forward to its toolbar and window callback. resolveDirection treats owner as
 * VehicleUtils and decides text direction from the first strong character. The closing flag both
 * guards onMenuChanged against re-entry and is resolveDirection's fallback answer.
 */
package app.core;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class MenuCallback2 implements MenuCallback {
    public final Object owner;
    public boolean closing;

    public MenuCallback2(Object owner) {
        this.owner = owner;
    }

    public MenuCallback2(VehicleUtils owner, boolean closing) {
        this(owner);
        this.closing = closing;
    }

    public MenuCallback2(BottomSheetBehavior owner, boolean closing) {
        this.owner = owner;
        this.closing = closing;
    }

    public final boolean isClosing() {
        return this.closing;
    }

    @Override // app.core.MenuCallback
    public final void onMenuChanged(MenuBuilder fragment, boolean toggled) {
        // closing stays true while the popups are dismissed and the panel close is reported. A
        // nested call during that work returns without repeating it.
        if (!this.closing) {
            this.closing = true;
            ToolbarMenuHost host = (ToolbarMenuHost) this.owner;
            host.decorToolbar.dismissPopupMenus();
            host.windowCallback.onPanelClosed(108, fragment);
            this.closing = false;
        }
    }

    public final boolean resolveDirection(CharSequence text, int length) {
        // Rejects null text, a negative length and a length beyond the end of the text.
        if (text == null || length < 0 || text.length() - length < 0) {
            throw new IllegalArgumentException();
        }
        if (((VehicleUtils) this.owner) == null) {
            return isClosing();
        }
        // The first strong directional character decides: 0 = RTL, 1 = LTR, 2 = undecided
        int result = 2;
        for (int index = 0; index < length && result == 2; index++) {
            // Mapped from the Character constants: L (0) sets 1, and R, AL, RLE and RLO (1, 2, 16,
            // 17) set 0. LRE and LRO (14, 15) leave the switch and also set 1. Any other class
            // leaves 2, and scanning goes on. Example: for "12a" the two digits are skipped and a
            // sets 1, so false is returned.
            byte directionality = Character.getDirectionality(text.charAt(index));
            if (directionality != 0) {
                if (directionality == 1 || directionality == 2) {
                    result = 0;
                    continue;
                }
                switch (directionality) {
                    case 14:
                    case 15:
                        break;
                    case 16:
                    case 17:
                        result = 0;
                        continue;
                    default:
                        result = 2;
                        continue;
                }
            }
            result = 1;
        }
        // 0 returns true and 1 returns false. 2 means no strong character was found, so closing is
        // returned instead.
        if (result != 0) {
            return result != 1 ? isClosing() : false;
        }
        return true;
    }

    @Override // app.core.MenuCallback
    public final boolean onOpenSubMenu(MenuBuilder subMenu) {
        ((ToolbarMenuHost) this.owner).windowCallback.onMenuOpened(108, subMenu);
        return true;
    }
}
