/*
 * Handles clicks on the subscription screen, one listener per button, with actionId choosing which
 * of fourteen switch branches runs against the shared SubscriptionActivity. Several branches read
 * and trim a phone field, pass it through normalizePhone, save the accepted number in the
 * billing_phone preferences, show the progress bar and then start a payment, transfer or founder
 * request. Other branches copy text to the clipboard, open a browser, an app or a share sheet, or
 * reload the subscription. Each binding read is null-checked first, because binding stays null
 * until the activity assigns it.
 */
package app.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.veltaria.app.R;
import com.veltaria.app.SubscriptionActivity;
import com.veltaria.app.databinding.ActivitySubscriptionBinding;

import java.util.Iterator;
import java.util.List;
import kotlin.Result.Failure;

public final class SubscriptionClickListener implements View.OnClickListener {
    /**
     * Values 0 to 12 select a case; every other value, negatives included, runs the default
     * founder-code branch.
     */
    public final int actionId;
    public final SubscriptionActivity activity;

    public SubscriptionClickListener(SubscriptionActivity subscriptionActivity, int i) {
        this.actionId = i;
        this.activity = subscriptionActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // i is reused in case 4 as a launched flag. str2 starts empty so cases 3 and 12 have a
        // non-null fallback. str3 stays null unless a phone field has text.
        int i = 0;
        String str;
        String str2 = "";
        String str3 = null;
        switch (this.actionId) {
            case 0:
                SubscriptionActivity this_ = this.activity;
                ActivitySubscriptionBinding activitySubscriptionBinding = this_.binding;
                // With no binding the branch aborts instead of dereferencing null, and the throw
                // null stops execution even if throwUninitialized returned.
                if (activitySubscriptionBinding == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                Editable text = activitySubscriptionBinding.payPhoneInput.getText();
                CharSequence strTrim;
                // A null Editable or trim result leaves str3 null, and the next line turns that
                // into an empty string, so normalizePhone always gets a non-null argument.
                if (text != null && (strTrim = StringUtils.trim(text.toString())) != null) {
                    str3 = strTrim.toString();
                }
                String strNormalizePhone2 = this_.normalizePhone(str3 != null ? str3 : "");
                // A null result from normalizePhone ends the action with no save, no progress bar
                // and no message from this code.
                if (strNormalizePhone2 != null) {
                    // The accepted number is stored under key phone in the private (mode 0)
                    // billing_phone preferences before the request starts; apply writes
                    // asynchronously, so the click is not blocked.
                    this_.getApplicationContext().getSharedPreferences("billing_phone", 0).edit().putString("phone", strNormalizePhone2).apply();
                    ActivitySubscriptionBinding activitySubscriptionBinding2 = this_.binding;
                    if (activitySubscriptionBinding2 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    Editable text2 = activitySubscriptionBinding2.transferRefInput.getText();
                    CharSequence strTrim2;
                    // The transfer reference is optional: a missing Editable passes null to
                    // paymentSentHandler and an empty field passes an empty string, but neither
                    // stops the action.
                    if (text2 == null || (strTrim2 = StringUtils.trim(text2.toString())) == null) {
                        str = null;
                    } else {
                        str = strTrim2.toString();
                    }
                    ActivitySubscriptionBinding activitySubscriptionBinding3 = this_.binding;
                    if (activitySubscriptionBinding3 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    // 0 is View.VISIBLE; the bar is shown before the handler runs, and nothing in
                    // this listener hides it again.
                    activitySubscriptionBinding3.progressBar.setVisibility(0);
                    PaymentSentHandlerKt.paymentSentHandler(this_, strNormalizePhone2, str);
                    break;
                }
                break;
            case 1:
                SubscriptionActivity this_1 = this.activity;
                String fingerprint = this_1.getFingerprint();
                // The fingerprint is URI-encoded so characters such as spaces or & cannot break
                // the fp query parameter; for example, a b&c becomes a%20b%26c.
                Uri paymentUri = Uri.parse("https://billing.example/billing-subscribe?fp=" + Uri.encode(fingerprint));
                this_1.startActivity(new Intent("android.intent.action.VIEW", paymentUri));
                break;
            case 2:
                this.activity.copyInstapayDetails();
                break;
            case 3:
                SubscriptionActivity this_2 = this.activity;
                // With no state, the click does nothing.
                DeviceStatus deviceStatus = this_2.state;
                if (deviceStatus != null) {
                    List list = (List) deviceStatus.paymentNumbers;
                    // The second payment number wins and the first is the fallback. For [A, B], B
                    // is used; for [A, blank] or just [A], A is used. If both are missing or
                    // blank, nothing is copied and no toast appears.
                    String str4 = (String) ListUtils.getOrNull(list, 1);
                    if (str4 != null) {
                        str2 = str4;
                    }
                    if (StringUtils.isBlank(str2)) {
                        String str5 = (String) ListUtils.getOrNull(list, 0);
                        if (str5 != null) {
                            str2 = str5;
                        }
                    }
                    if (!StringUtils.isBlank(str2)) {
                        String string = this_2.getString(R.string.subscription_wallet_label);
                        String strFingerprint = this_2.getFingerprint();
                        // The clipboard text is built by buildTransferText from the price, the
                        // chosen number, the localized wallet label and the fingerprint.
                        ClipboardHelper.copyToClipboard(this_2, "wallet", ClipboardHelper.buildTransferText(deviceStatus.subscriptionPriceEgp, str2, string, strFingerprint));
                        // Duration 1 is Toast.LENGTH_LONG.
                        Toast.makeText(this_2, R.string.subscription_transfer_copied, 1).show();
                    }
                }
                break;
            case 4:
                SubscriptionActivity this_3 = this.activity;
                // The details are copied before any app is opened, so they are on the clipboard
                // whether an app, the store page or only the toast follows.
                this_3.copyInstapayDetails();
                // Packages are tried in list order; the first one with a launch intent is started
                // and the loop stops, so later packages are never tried.
                Iterator it = ClipboardHelper.instapayPackages.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        // Reached only when no listed package can be launched, so a store search
                        // page is opened instead. A failure to start it is caught as a Failure
                        // rather than crashing the click.
                        Uri uri = Uri.parse("https://play.google.com/store/search?q=instapay&c=apps");
                        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000).
                        Intent intentAddFlags = new Intent("android.intent.action.VIEW", uri).addFlags(268435456);
                        Object startResult;
                        try {
                            this_3.startActivity(intentAddFlags);
                            startResult = Boolean.TRUE;
                        } catch (Throwable th) {
                            startResult = new Failure(th);
                        }
                        // i becomes 1 only when startActivity returned without throwing. After a
                        // caught exception i stays 0, which shows the short (duration 0) toast
                        // below.
                        if (!(startResult instanceof Failure)) {
                            i = 1;
                        }
                        break;
                    } else {
                        // getLaunchIntentForPackage returns null for a package that is not
                        // installed or has no launcher activity, so such entries are skipped.
                        Intent launchIntentForPackage = this_3.getPackageManager().getLaunchIntentForPackage((String) it.next());
                        if (launchIntentForPackage != null) {
                            launchIntentForPackage.addFlags(268435456);
                            this_3.startActivity(launchIntentForPackage);
                            i = 1;
                            break;
                        }
                    }
                }
                if (i == 0) {
                    Toast.makeText(this_3, R.string.subscription_open_instapay, 0).show();
                    break;
                }
                break;
            case 5:
                SubscriptionActivity this_4 = this.activity;
                ActivitySubscriptionBinding activitySubscriptionBinding4 = this_4.binding;
                if (activitySubscriptionBinding4 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                // Copies what payNum1Text currently shows, so the copied value always matches the
                // screen; case 6 does the same for payNum2Text.
                this_4.copyToClipboard(activitySubscriptionBinding4.payNum1Text.getText().toString());
                break;
            case 6:
                SubscriptionActivity this_5 = this.activity;
                ActivitySubscriptionBinding activitySubscriptionBinding5 = this_5.binding;
                if (activitySubscriptionBinding5 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                this_5.copyToClipboard(activitySubscriptionBinding5.payNum2Text.getText().toString());
                break;
            case 7:
                SubscriptionActivity this_6 = this.activity;
                Object systemService = this_6.getSystemService(ClipboardManager.class);
                // Case 9 runs exactly these steps: it copies the fingerprint under the label
                // device_fingerprint and shows a short toast.
                ClipboardManager clipboardManager = (ClipboardManager) systemService;
                String strFingerprint2 = this_6.getFingerprint();
                clipboardManager.setPrimaryClip(ClipData.newPlainText("device_fingerprint", strFingerprint2));
                Toast.makeText(this_6, R.string.subscription_fingerprint_copied, 0).show();
                break;
            case 8:
                // Only delegates to loadSubscription; this listener shows no progress bar for it.
                this.activity.loadSubscription();
                break;
            case 9:
                SubscriptionActivity this_7 = this.activity;
                ClipboardManager clipboardManager2 = (ClipboardManager) this_7.getSystemService(ClipboardManager.class);
                String strFingerprint3 = this_7.getFingerprint();
                clipboardManager2.setPrimaryClip(ClipData.newPlainText("device_fingerprint", strFingerprint3));
                Toast.makeText(this_7, R.string.subscription_fingerprint_copied, 0).show();
                break;
            case 10:
                SubscriptionActivity this_8 = this.activity;
                // The fingerprint goes into a localized message sent as plain text through a
                // chooser, so the user picks the target app each time.
                String string2 = this_8.getString(R.string.subscription_share_fingerprint_message, new Object[]{this_8.getFingerprint()});
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", string2);
                this_8.startActivity(Intent.createChooser(intent, this_8.getString(R.string.subscription_share_fingerprint)));
                break;
            case 11:
                SubscriptionActivity this_9 = this.activity;
                ActivitySubscriptionBinding activitySubscriptionBinding6 = this_9.binding;
                if (activitySubscriptionBinding6 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                Editable text3 = activitySubscriptionBinding6.transferOutPhoneInput.getText();
                CharSequence strTrim3;
                if (text3 != null && (strTrim3 = StringUtils.trim(text3.toString())) != null) {
                    str3 = strTrim3.toString();
                }
                // Case 11 repeats case 0's read, normalize and save steps on the transfer-out
                // field, then calls generateTransferCode instead of sending a payment.
                String strNormalizePhone3 = this_9.normalizePhone(str3 != null ? str3 : "");
                if (strNormalizePhone3 != null) {
                    this_9.getApplicationContext().getSharedPreferences("billing_phone", 0).edit().putString("phone", strNormalizePhone3).apply();
                    ActivitySubscriptionBinding activitySubscriptionBinding7 = this_9.binding;
                    if (activitySubscriptionBinding7 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    activitySubscriptionBinding7.progressBar.setVisibility(0);
                    GenerateTransferCodeActionKt.generateTransferCode(this_9, strNormalizePhone3);
                    break;
                }
                break;
            case 12:
                SubscriptionActivity this_10 = this.activity;
                ActivitySubscriptionBinding activitySubscriptionBinding8 = this_10.binding;
                if (activitySubscriptionBinding8 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                Editable text4 = activitySubscriptionBinding8.transferInPhoneInput.getText();
                CharSequence strTrim4;
                if (text4 != null && (strTrim4 = StringUtils.trim(text4.toString())) != null) {
                    str3 = strTrim4.toString();
                }
                String strNormalizePhone4 = this_10.normalizePhone(str3 != null ? str3 : "");
                if (strNormalizePhone4 != null) {
                    ActivitySubscriptionBinding activitySubscriptionBinding9 = this_10.binding;
                    if (activitySubscriptionBinding9 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    // A code read here replaces the empty default in str2; with no Editable, str2
                    // stays empty and fails the length check below.
                    Editable text5 = activitySubscriptionBinding9.transferCodeInput.getText();
                    CharSequence strTrim5;
                    if (text5 != null && (strTrim5 = StringUtils.trim(text5.toString())) != null) {
                        str2 = strTrim5.toString();
                    }
                    // str6 is a copy that is never reassigned, because the lambda below can only
                    // capture effectively final locals and str2 is reassigned.
                    String str6 = str2;
                    // Codes shorter than six characters after trimming are rejected before
                    // anything is saved: 12345 has length 5 and only shows the invalid-code toast,
                    // while 123456 passes.
                    if (str6.length() < 6) {
                        Toast.makeText(this_10, R.string.subscription_transfer_invalid_code, 1).show();
                        break;
                    } else {
                        // Unlike case 0, the phone is saved only after both the phone and the code
                        // have been accepted.
                        this_10.getApplicationContext().getSharedPreferences("billing_phone", 0).edit().putString("phone", strNormalizePhone4).apply();
                        ActivitySubscriptionBinding activitySubscriptionBinding10 = this_10.binding;
                        if (activitySubscriptionBinding10 == null) {
                            ObdUtils.throwUninitialized("binding");
                            throw null;
                        }
                        activitySubscriptionBinding10.progressBar.setVisibility(0);
                        // submitTransfer runs through startCoroutine in the scope from
                        // getLifecycleScope and receives the normalized phone, the trimmed code
                        // and the coroutine's continuation.
                        ObdUtilKt.startCoroutine(ObdUtils.getLifecycleScope(this_10), null,
                                (scope, continuation) -> TransferSubmitContinuationKt.submitTransfer(this_10, strNormalizePhone4, str6, continuation), 3);
                        break;
                    }
                }
                break;
            default:
                // Any actionId outside 0 to 12 lands here. The founder phone field gets the same
                // checks and save as the other phone actions, then submitFounderCode runs in a
                // coroutine with only the normalized phone.
                SubscriptionActivity this_11 = this.activity;
                ActivitySubscriptionBinding activitySubscriptionBinding11 = this_11.binding;
                if (activitySubscriptionBinding11 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                Editable text6 = activitySubscriptionBinding11.founderPhoneInput.getText();
                CharSequence strTrim6;
                if (text6 != null && (strTrim6 = StringUtils.trim(text6.toString())) != null) {
                    str3 = strTrim6.toString();
                }
                String strNormalizePhone5 = this_11.normalizePhone(str3 != null ? str3 : "");
                if (strNormalizePhone5 != null) {
                    this_11.getApplicationContext().getSharedPreferences("billing_phone", 0).edit().putString("phone", strNormalizePhone5).apply();
                    ActivitySubscriptionBinding activitySubscriptionBinding12 = this_11.binding;
                    if (activitySubscriptionBinding12 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    activitySubscriptionBinding12.progressBar.setVisibility(0);
                    ObdUtilKt.startCoroutine(ObdUtils.getLifecycleScope(this_11), null,
                            (scope, continuation) -> FounderSubscriptionContinuationKt.submitFounderCode(this_11, strNormalizePhone5, continuation), 3);
                    break;
                }
                break;
        }
    }
}
