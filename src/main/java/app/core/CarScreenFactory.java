/*
 * Builds one of two car-app host managers on demand from a car context, host dispatcher and
 * lifecycle stored at construction, with the integer kind choosing which one. Kind 0 yields an app
 * manager and any other value a navigation manager; the three stored inputs are passed unchanged
 * to whichever is created.
 */
package app.core;

import androidx.car.app.AppManager;
import androidx.car.app.CarContext;
import androidx.car.app.HostDispatcher;
import androidx.car.app.managers.Manager;
import androidx.car.app.managers.ManagerFactory;
import androidx.car.app.navigation.NavigationManager;
import androidx.lifecycle.Lifecycle;

import java.util.Objects;

public final class CarScreenFactory implements ManagerFactory<Manager> {
    /**
     * 0 selects the app manager; every other value, not just 1, falls to the navigation branch.
     */
    public final int kind;
    public final CarContext carContext;
    public final HostDispatcher session;
    public final Lifecycle host;

    public CarScreenFactory(CarContext iVar, HostDispatcher jVar, Lifecycle lifecycle, int i) {
        this.kind = i;
        this.carContext = iVar;
        this.session = jVar;
        this.host = lifecycle;
    }

    @Override
    public final Manager create() {
        switch (this.kind) {
            case 0:
                CarContext iVar = this.carContext;
                // getClass() acts as a null check here, failing with a NullPointerException before
                // any manager is built.
                iVar.getClass();
                HostDispatcher jVar = this.session;
                Lifecycle lifecycle = this.host;
                Objects.requireNonNull(lifecycle);
                // AppManager.create is package-private; its protected constructor is reached
                // through an anonymous subclass.
                return new AppManager(iVar, jVar, lifecycle) {
                };
            default:
                CarContext iVar2 = this.carContext;
                iVar2.getClass();
                HostDispatcher jVar2 = this.session;
                Lifecycle lifecycle2 = this.host;
                Objects.requireNonNull(lifecycle2);
                return NavigationManager.create(iVar2, jVar2, lifecycle2);
        }
    }
}
