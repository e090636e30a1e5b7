package app.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.Collections;
import java.util.List;

/** The payment message that the subscription screen copies for a transfer, and the InstaPay apps. */
public final class ClipboardHelper {
    /** InstaPay's package, tried before the store search. */
    public static final List<String> instapayPackages = Collections.singletonList("com.egyptianbanks.instapay");

    private ClipboardHelper() {
    }

    /** The transfer details: where to pay, the yearly price and the device fingerprint as the note. */
    public static String buildTransferText(int priceEgp, String number, String label, String fingerprint) {
        return label + ": " + number + "\n" + priceEgp + " EGP\n" + fingerprint;
    }

    public static String buildTransferClip(int priceEgp, String number, String label, String fingerprint) {
        return buildTransferText(priceEgp, number, label, fingerprint);
    }

    public static void copyToClipboard(Context context, String label, String text) {
        context.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(label, text));
    }

    public static void setClip(Context context, String label, String text) {
        copyToClipboard(context, label, text);
    }
}
