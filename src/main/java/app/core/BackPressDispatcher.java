/*
 * Routes back presses to the most recently added enabled callback in a deque, and runs a fallback
 * action when no callback is enabled. The deque is read from newest to oldest, so later entries
 * win, and the chosen callback acts on its owner according to its kind. Enabled state is tracked
 * so that, on API 33 and above, one platform back-invoked callback is registered only while some
 * callback is enabled and is unregistered otherwise.
 */
package app.core;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.veltaria.app.DisplaySettingsActivity;
import com.veltaria.app.OnboardingActivity;
import com.veltaria.app.PermissionsActivity;
import com.veltaria.app.databinding.ActivityOnboardingBinding;

import kotlin.collections.ArrayDeque;

import java.util.Iterator;
import java.util.ListIterator;

public final class BackPressDispatcher {
    /**
     * Callback already picked for a back gesture in progress. dispatchBackPress uses it ahead of a
     * fresh search, and both dispatchBackPress and clearCurrentCallback reset it to null.
     */
    public BackPressCallback currentCallback;
    public final Runnable fallbackAction;
    /**
     * Result of the last updateEnabledState scan, kept so that only changes trigger
     * re-registration.
     */
    public boolean hasEnabledCallbacks;
    /**
     * True while backInvokedCallback is registered with backInvokedDispatcher; it prevents a
     * second register or unregister.
     */
    public boolean registered;
    public final ArrayDeque callbacks = new ArrayDeque();
    public OnBackInvokedCallback backInvokedCallback;
    /**
     * Null until it is assigned from outside this class, and while it is null
     * setBackInvokedRegistered does nothing.
     */
    public OnBackInvokedDispatcher backInvokedDispatcher;

    public BackPressDispatcher(Runnable fallbackAction) {
        this.fallbackAction = fallbackAction;
        // Below API 33 no platform callback is built, so backInvokedCallback stays null and
        // registration is skipped. API 34 and above builds a predictive-back callback from two
        // event forwarders and two invoke forwarders, while API 33 gets a plain invoke callback
        // with forwarder index 2.
        if (Build.VERSION.SDK_INT >= 33) {
            this.backInvokedCallback = Build.VERSION.SDK_INT >= 34
                    ? PredictiveBackCallbacks.INSTANCE.createCallback(
                            new BackEventForwarder(this, 0),
                            new BackEventForwarder(this, 1),
                            new BackInvokeForwarder(this, 0),
                            new BackInvokeForwarder(this, 1))
                    : BackInvokedCompat.INSTANCE.createCallback(new BackInvokeForwarder(this, 2));
        }
    }

    public final void addCallback(LifecycleOwner owner, BackPressCallback onBackPressedCallback) {
        ObdUtils.checkParameterNotNull(onBackPressedCallback, "onBackPressedCallback");
        Lifecycle lifecycle = owner.getLifecycle();
        // The callback is ignored when its owner is already destroyed.
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        onBackPressedCallback.handles.add(
                new LifecycleCallbackHandle(this, lifecycle, onBackPressedCallback));
        // This runs before the hook below is installed, so it reflects the state when the callback
        // is added; later enable toggles reach updateEnabledState through enabledChanged.
        updateEnabledState();
        onBackPressedCallback.enabledChanged =
                (SpeechCallback) () -> {
                    updateEnabledState();
                    return UnitObject.INSTANCE;
                };
    }

    public final void clearCurrentCallback() {
        if (this.currentCallback == null) {
            // Looks up the topmost enabled callback; the result is not used.
            ArrayDeque callbackList = this.callbacks;
            ListIterator listIterator = callbackList.listIterator(callbackList.size());
            BackPressCallback backPressCallback = null;
            while (true) {
                if (!listIterator.hasPrevious()) {
                    break;
                }
                Object previous = listIterator.previous();
                if (((BackPressCallback) previous).enabled) {
                    backPressCallback = (BackPressCallback) previous;
                    break;
                }
            }
        }
        // Clearing unconditionally makes the next dispatchBackPress search the deque again.
        this.currentCallback = null;
    }

    public final void dispatchBackPress() {
        BackPressCallback backPressCallback = this.currentCallback;
        if (backPressCallback == null) {
            ArrayDeque callbackList = this.callbacks;
            // The search runs from the tail. With [A enabled, B disabled, C enabled], C is chosen;
            // if none is enabled the result stays null and the fallback runs.
            ListIterator listIterator = callbackList.listIterator(callbackList.getSize());
            BackPressCallback enabledCallback = null;
            while (true) {
                if (!listIterator.hasPrevious()) {
                    break;
                }
                Object previous = listIterator.previous();
                if (((BackPressCallback) previous).enabled) {
                    enabledCallback = (BackPressCallback) previous;
                    break;
                }
            }
            backPressCallback = enabledCallback;
        }
        // Reset before dispatching, so a later press does not reuse this gesture's callback.
        this.currentCallback = null;
        if (backPressCallback != null) {
            switch (backPressCallback.kind) {
                case 0:
                    int none = DisplaySettingsActivity.NONE;
                    DisplaySettingsActivity displaySettingsActivity = (DisplaySettingsActivity)
                            backPressCallback.owner;
                    // The result is set to -1 (Activity.RESULT_OK) only when pending is true, and
                    // the activity finishes in either case.
                    if (displaySettingsActivity.pending) {
                        displaySettingsActivity.setResult(-1);
                    }
                    displaySettingsActivity.finish();
                    return;
                case 1:
                    FragmentManager fragmentManager = (FragmentManager) backPressCallback.owner;
                    // Pending fragment transactions run first, so the enabled check and the pop
                    // see the current back stack. If the manager's own callback is disabled, the
                    // press is passed to its dispatcher instead.
                    fragmentManager.execPendingActions(true);
                    if (fragmentManager.mOnBackPressedCallback.enabled) {
                        fragmentManager.popBackStackImmediate();
                        return;
                    } else {
                        fragmentManager.mOnBackPressedDispatcher.dispatchBackPress();
                        return;
                    }
                case 2:
                    OnboardingActivity onboardingActivity = (OnboardingActivity) backPressCallback.owner;
                    ActivityOnboardingBinding activityOnboardingBinding = onboardingActivity.binding;
                    if (activityOnboardingBinding == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    int currentItem = activityOnboardingBinding.viewPager.getCurrentItem();
                    // Steps back one page, so page 3 becomes page 2. On page 0 the press is
                    // consumed with no action and no fallback.
                    if (currentItem > 0) {
                        ActivityOnboardingBinding refreshedBinding = onboardingActivity.binding;
                        if (refreshedBinding != null) {
                            refreshedBinding.viewPager.setCurrentItem(currentItem - 1);
                            return;
                        } else {
                            ObdUtils.throwUninitialized("binding");
                            throw null;
                        }
                    }
                    return;
                default:
                    int noFlags = PermissionsActivity.NO_FLAGS;
                    PermissionsActivity permissionsActivity = (PermissionsActivity) backPressCallback.owner;
                    if (permissionsActivity.isSetupMode()) {
                        permissionsActivity.completeSetup();
                        return;
                    } else {
                        permissionsActivity.finish();
                        return;
                    }
            }
        }
        // Reached only when no callback was found, because every case returns.
        this.fallbackAction.run();
    }

    public final void setBackInvokedRegistered(boolean enabled) {
        OnBackInvokedDispatcher onBackInvokedDispatcher = this.backInvokedDispatcher;
        OnBackInvokedCallback onBackInvokedCallback = this.backInvokedCallback;
        if (onBackInvokedDispatcher == null || onBackInvokedCallback == null) {
            return;
        }
        BackInvokedCompat backInvokedCompat = BackInvokedCompat.INSTANCE;
        // With enabled true and not yet registered, it registers at priority 0. With enabled and
        // already registered, or disabled and not registered, it returns unchanged. With disabled
        // and registered, it unregisters.
        if (enabled && !this.registered) {
            backInvokedCompat.registerCallback(onBackInvokedDispatcher, 0, onBackInvokedCallback);
            this.registered = true;
        } else {
            if (enabled || !this.registered) {
                return;
            }
            backInvokedCompat.unregisterCallback(onBackInvokedDispatcher, onBackInvokedCallback);
            this.registered = false;
        }
    }

    public final void updateEnabledState() {
        boolean anyEnabled = false;
        boolean wasEnabled = this.hasEnabledCallbacks;
        ArrayDeque callbackList = this.callbacks;
        if (callbackList == null || !callbackList.isEmpty()) {
            Iterator it = callbackList.iterator();
            while (it.hasNext()) {
                if (((BackPressCallback) it.next()).enabled) {
                    anyEnabled = true;
                    break;
                }
            }
        }
        this.hasEnabledCallbacks = anyEnabled;
        // Platform registration changes only on a transition, for example when the first callback
        // becomes enabled or the last one is disabled.
        if (anyEnabled != wasEnabled && Build.VERSION.SDK_INT >= 33) {
            setBackInvokedRegistered(anyEnabled);
        }
    }
}
