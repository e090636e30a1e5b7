package app.core;

import androidx.lifecycle.Lifecycle;

import java.util.Objects;

public final class CarScreenFactory implements CarManagerProvider {
    /**
     * Only kind 0 is special; every other value takes the navigation branch.
     */
    public final int kind;
    public final androidx.car.app.i carContext;
    public final androidx.car.app.j session;
    public final Lifecycle host;

    public CarScreenFactory(androidx.car.app.i iVar, androidx.car.app.j jVar, Lifecycle lifecycle, int i) {
        this.kind = i;
        this.carContext = iVar;
        this.session = jVar;
        this.host = lifecycle;
    }

    @Override
    public final CarManager create() {
        switch (this.kind) {
            case 0:
                androidx.car.app.i iVar = this.carContext;
                // getClass forces a NullPointerException on a null carContext, and requireNonNull
                // does so for host. session is passed on unchecked.
                iVar.getClass();
                androidx.car.app.j jVar = this.session;
                Lifecycle lifecycle = this.host;
                Objects.requireNonNull(lifecycle);
                return new androidx.car.app.b(iVar, jVar, lifecycle);
            default:
                androidx.car.app.i iVar2 = this.carContext;
                iVar2.getClass();
                androidx.car.app.j jVar2 = this.session;
                Lifecycle lifecycle2 = this.host;
                Objects.requireNonNull(lifecycle2);
                return new androidx.car.app.navigation.b(iVar2, jVar2, lifecycle2);
        }
    }
}
