package app.core;

import androidx.lifecycle.Lifecycle;

public final class LifecycleEventMapper {
    public static Lifecycle.Event eventForState(Lifecycle.State state) {
        ObdUtils.checkParameterNotNull(state, "state");
        // Mapping goes by ordinal, so reordering Lifecycle.State changes the result. Ordinal 0 and
        // ordinals above 3 give null.
        switch (state.ordinal()) {
            case 1:
                return Lifecycle.Event.ON_CREATE;
            case 2:
                return Lifecycle.Event.ON_START;
            case 3:
                return Lifecycle.Event.ON_RESUME;
            default:
                return null;
        }
    }
}
