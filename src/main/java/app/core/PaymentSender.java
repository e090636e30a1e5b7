package app.core;

import com.veltaria.app.SubscriptionActivity;

/** Reports this device's manual payment: the payer's phone and the transfer reference. */
public final class PaymentSender {
    public final SubscriptionActivity activity;
    public final String phone;
    public final String reference;

    public PaymentSender(SubscriptionActivity activity, String phone, String reference) {
        this.activity = activity;
        this.phone = phone;
        this.reference = reference;
    }

    public void invoke() throws Exception {
        ProAccessApi.sendPayment(this.activity.getFingerprint(), this.phone, this.reference);
    }
}
