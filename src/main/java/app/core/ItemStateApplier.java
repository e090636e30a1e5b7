package app.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a fragment's view into the state a container operation ends in (fragment's
 * SpecialEffectsController.Operation.State.applyState). The state is the shrunk enum's int, its
 * ordinal plus one: 1 removed, 2 visible, 3 gone, 4 invisible.
 */
public final class ItemStateApplier {
    private ItemStateApplier() {
    }

    public static void apply(View view, int state) {
        switch (state) {
            case 1:
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                break;
            case 2:
                view.setVisibility(View.VISIBLE);
                break;
            case 3:
                view.setVisibility(View.GONE);
                break;
            case 4:
                view.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
}
