/*
 * Routes one kind of callback to a FragmentManager, with the kind fixed at construction. Kind 0
 * handles configuration changes, 1 an Integer level, 2 multi-window mode, and any other value
 * picture-in-picture mode. Every branch forwards only while the manager's parent is added, and
 * always passes false as the last argument.
 */
package app.core;

import android.content.res.Configuration;

public final class ConfigEventDispatcher implements ValueCallback {
    public final int kind;
    public final FragmentManager target;

    public ConfigEventDispatcher(FragmentManager fragmentManager, int i) {
        this.kind = i;
        this.target = fragmentManager;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Configuration configuration = (Configuration) obj;
                FragmentManager fragmentManager = this.target;
                if (fragmentManager.isParentAdded()) {
                    fragmentManager.dispatchConfigurationChanged(false);
                    break;
                }
                break;
            case 1:
                Integer num = (Integer) obj;
                FragmentManager fragmentManager2 = this.target;
                // Only the value 80 reaches dispatchLowMemory; every other level is ignored.
                if (fragmentManager2.isParentAdded() && num.intValue() == 80) {
                    fragmentManager2.dispatchLowMemory(false);
                    break;
                }
                break;
            case 2:
                EnabledFlag enabledFlag = (EnabledFlag) obj;
                FragmentManager fragmentManager3 = this.target;
                if (fragmentManager3.isParentAdded()) {
                    fragmentManager3.dispatchMultiWindowModeChanged(enabledFlag.enabled, false);
                    break;
                }
                break;
            default:
                // Any kind above 2 lands here and casts its argument to WindowInsetsEvent, so a
                // mismatched value type fails with ClassCastException.
                WindowInsetsEvent windowInsetsEvent = (WindowInsetsEvent) obj;
                FragmentManager fragmentManager4 = this.target;
                if (fragmentManager4.isParentAdded()) {
                    fragmentManager4.dispatchPictureInPictureModeChanged(windowInsetsEvent.active, false);
                    break;
                }
                break;
        }
    }
}
