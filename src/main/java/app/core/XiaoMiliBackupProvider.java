package app.core;

import com.veltaria.app.SubscriptionActivity;

/** Asks the billing service for a code that moves this device's access to another device. */
public final class XiaoMiliBackupProvider {
    public final SubscriptionActivity activity;
    public final String phone;

    public XiaoMiliBackupProvider(SubscriptionActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    public TransferCodeResult manualBackupController() throws Exception {
        return ProAccessApi.createTransferCode(this.activity.getFingerprint(), this.phone);
    }
}
