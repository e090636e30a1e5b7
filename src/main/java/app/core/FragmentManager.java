package app.core;

import java.util.ArrayList;

/**
 * Manager of the fragment copies: the fragment store, pending actions, the back stack whose
 * top is popped on back, and the dispatches that go down to the added fragments' child managers.
 */
public final class FragmentManager {
    public final FragmentHost store = new FragmentHost(2);
    public final ArrayList<Runnable> pendingActions = new ArrayList<>();
    public final ArrayList<Controller> backStack = new ArrayList<>();
    public Controller parent;
    public BackPressDispatcher mOnBackPressedDispatcher;
    public BackPressCallback mOnBackPressedCallback;

    /** A top-level manager counts as added; a child manager only while its parent fragment is. */
    public boolean isParentAdded() {
        return this.parent == null || this.parent.added;
    }

    /** Runs the queued actions in order; true when there was any. */
    public boolean execPendingActions(boolean allowStateLoss) {
        boolean didWork = !this.pendingActions.isEmpty();
        while (!this.pendingActions.isEmpty()) {
            this.pendingActions.remove(0).run();
        }
        updateBackCallback();
        return didWork;
    }

    /** Removes the top back-stack fragment; false when the back stack is empty. */
    public boolean popBackStackImmediate() {
        execPendingActions(false);
        if (this.backStack.isEmpty()) {
            return false;
        }
        Controller fragment = this.backStack.remove(this.backStack.size() - 1);
        synchronized (this.store.fragments) {
            ((ArrayList) this.store.fragments).remove(fragment);
        }
        fragment.added = false;
        updateBackCallback();
        return true;
    }

    /** The manager's back callback handles presses only while something is on its back stack. */
    public void updateBackCallback() {
        if (this.mOnBackPressedCallback != null) {
            this.mOnBackPressedCallback.enabled = !this.backStack.isEmpty();
        }
    }

    public void dispatchConfigurationChanged(boolean recursive) {
        for (FragmentManager child : childManagers(recursive)) {
            child.dispatchConfigurationChanged(true);
        }
    }

    public void dispatchLowMemory(boolean recursive) {
        for (FragmentManager child : childManagers(recursive)) {
            child.dispatchLowMemory(true);
        }
    }

    public void dispatchMultiWindowModeChanged(boolean isInMultiWindowMode, boolean recursive) {
        for (FragmentManager child : childManagers(recursive)) {
            child.dispatchMultiWindowModeChanged(isInMultiWindowMode, true);
        }
    }

    public void dispatchPictureInPictureModeChanged(boolean isInPictureInPictureMode, boolean recursive) {
        for (FragmentManager child : childManagers(recursive)) {
            child.dispatchPictureInPictureModeChanged(isInPictureInPictureMode, true);
        }
    }

    /** The copies' fragments have no handlers of their own, so a dispatch only walks down. */
    private ArrayList<FragmentManager> childManagers(boolean recursive) {
        ArrayList<FragmentManager> children = new ArrayList<>();
        if (recursive) {
            for (Object fragment : this.store.getAddedFragments()) {
                FragmentManager child = ((Controller) fragment).childManager;
                if (child != null) {
                    children.add(child);
                }
            }
        }
        return children;
    }
}
