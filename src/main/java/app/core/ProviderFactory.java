package app.core;

import com.veltaria.app.SubscriptionActivity;

/**
 * The lazy values of SubscriptionActivity by index: 0 the device fingerprint, 1 the install
 * source ("play" or "direct"), 2 the install id, 3 whether billing goes through Play.
 */
public final class ProviderFactory implements SpeechCallback {
    public final SubscriptionActivity activity;
    public final int index;

    public ProviderFactory(SubscriptionActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public Object invoke() {
        switch (this.index) {
            case 0:
                return AppHelpers.getDeviceIdHash(this.activity);
            case 1:
                return InstallSource.isPlayInstall(this.activity) ? "play" : "direct";
            case 2:
                return AppHelpers.getInstallId(this.activity);
            default:
                return InstallSource.isPlayInstall(this.activity);
        }
    }
}
