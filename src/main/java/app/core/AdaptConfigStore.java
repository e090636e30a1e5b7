package app.core;

import android.content.Context;

/** The connect_adapt settings of the vehicle profile currently resolved for this car. */
public final class AdaptConfigStore {
    private AdaptConfigStore() {
    }

    public static AdaptConfig load(Context context) {
        return AppHelpers2.getVehicleProfile(context).connectAdapt;
    }
}
