package app.core;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.lifecycle.Lifecycle;

/** A car-app screen (androidx.car.app.Screen); dispatch hands it a lifecycle event. */
public abstract class ActionDispatcher extends Screen {
    protected ActionDispatcher(CarContext carContext) {
        super(carContext);
    }

    public static void dispatch(ActionDispatcher screen, Lifecycle.Event event) {
        screen.dispatchLifecycleEvent(event);
    }
}
