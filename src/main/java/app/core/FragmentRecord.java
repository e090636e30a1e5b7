package app.core;

/**
 * Per-fragment state holder of the fragment store (FragmentStateManager).
 */
public final class FragmentRecord {
    public final Controller fragment;

    public FragmentRecord(Controller fragment) {
        this.fragment = fragment;
    }
}
