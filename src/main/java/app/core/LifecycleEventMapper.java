package app.core;

public final class LifecycleEventMapper {
    public static ActionArgument eventForState(LifecycleState state) {
        ObdUtils.checkParameterNotNull(state, "state");
        // Mapping goes by ordinal, so reordering LifecycleState changes the result. Ordinal 0 and
        // ordinals above 3 give null.
        switch (state.ordinal()) {
            case 1:
                return ActionArgument.ON_CREATE;
            case 2:
                return ActionArgument.ON_START;
            case 3:
                return ActionArgument.ON_RESUME;
            default:
                return null;
        }
    }
}
