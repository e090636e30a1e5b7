/*
 * Runs a subscription screen. onCreate inflates the view binding, wires click listeners, prefills
 * phone inputs from saved preferences and starts a load through loadSubscription. applyState takes
 * a DeviceStatus, stores it in state, and sets text, visibility, alpha and enabled flags on the
 * status, hint, price, payment, expiry, renewal and transfer views. showError turns a failure into
 * a toast message, and during a load it also resets the status text and hides the founder card.
 * Every view access goes through binding, so onCreate must set that field before any other method
 * runs. copyInstapayDetails and the renewal_too_early branch of showError also read state, which
 * is null until applyState has run once.
 */
package com.veltaria.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.widget.Toast;

import com.veltaria.app.databinding.ActivitySubscriptionBinding;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import app.core.PhoneFormats;
import app.core.DensityProvider;
import app.core.ObdUtilKt;
import app.core.ObdUtils;
import app.core.RegexPattern;
import app.core.StringUtils;
import app.core.ErrorCodeException;
import app.core.DeviceStatus;
import app.core.ListUtils;
import app.core.ProviderFactory;
import app.core.SubscriptionClickListener;
import app.core.ClipboardHelper;
import app.core.SubscriptionResultHandlerKt;
import app.core.ActivityHost;
import app.core.SubscriptionImageLoaderKt;
import app.core.AccessService;

/**
 * Screen data lives in two mutable fields: binding, assigned once in onCreate, and state, replaced
 * on each applyState call. The four providers are fixed when the activity is constructed.
 */
public final class SubscriptionActivity extends ActivityHost {
    /**
     * Supplies the fingerprint that getFingerprint returns. onCreate shows it, applyState puts it
     * into the subscribe URL, and copyInstapayDetails puts it into the copied text.
     */
    public final DensityProvider fingerprintProvider;
    public final DensityProvider statusProvider;
    public final DensityProvider renewalProvider;
    /**
     * Supplies the Boolean behind isPlayBilling. Each isPlayBilling call reads this provider
     * again, and applyState alone calls isPlayBilling several times in one pass.
     */
    public final DensityProvider playBillingProvider;
    /**
     * Null until onCreate assigns the inflated binding. Each view access tests it, and when it is
     * null the code calls ObdUtils.throwUninitialized("binding") and then throws null, so any call
     * before onCreate ends in an exception rather than being skipped.
     */
    public ActivitySubscriptionBinding binding;
    /**
     * The DeviceStatus most recently passed to applyState, or null before the first call.
     * showError and copyInstapayDetails read it and treat null as having no data.
     */
    public DeviceStatus state;

    /**
     * Each provider wraps a ProviderFactory bound to this activity with its own index. Nothing is
     * read from the providers here; they are read later through getFingerprint and isPlayBilling.
     */
    public SubscriptionActivity() {
        this.fingerprintProvider = new DensityProvider(new ProviderFactory(this, 0));
        this.statusProvider = new DensityProvider(new ProviderFactory(this, 1));
        this.renewalProvider = new DensityProvider(new ProviderFactory(this, 2));
        this.playBillingProvider = new DensityProvider(new ProviderFactory(this, 3));
    }

    /**
     * Static, with the activity passed in explicitly. state is assigned before any view is
     * touched, so the new status is stored even if a later view update throws. The screen is then
     * filled top to bottom, and each binding read repeats the null check described on the binding
     * field.
     */
    public static final void applyState(SubscriptionActivity activity, DeviceStatus status) {
        activity.state = status;
        ActivitySubscriptionBinding activitySubscriptionBinding = activity.binding;
        if (activitySubscriptionBinding == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        // A status counts as active only when accessActive is true, and kind selects the wording.
        // Wherever a day count is formatted below, a null daysLeft is shown as 0. For example, an
        // active trial without daysLeft formats subscription_status_trial with 0.
        final boolean active = status.accessActive;
        final String kind = status.kind;
        final Integer daysRemaining = status.daysLeft;
        String string;
        Object[] array;
        // Active statuses are matched by kind in a fixed order: play_promo, founder, trial, paid.
        // An active status with any other kind falls through to the inactive texts, as does every
        // inactive status. Example: active, kind founder and daysLeft 12 give
        // subscription_status_founder formatted with 12.
        if (active && kind.equals("play_promo")) {
            string = activity.getString(R.string.subscription_status_play_promo, Integer.valueOf(daysRemaining != null ? daysRemaining.intValue() : 0));
        } else if (active && kind.equals("founder")) {
            string = activity.getString(R.string.subscription_status_founder, Integer.valueOf(daysRemaining != null ? daysRemaining.intValue() : 0));
        } else if (active && kind.equals("trial")) {
            array = new Object[1];
            array[0] = Integer.valueOf(daysRemaining != null ? daysRemaining.intValue() : 0);
            string = activity.getString(R.string.subscription_status_trial, array);
        } else if (active && kind.equals("paid")) {
            array = new Object[1];
            array[0] = Integer.valueOf(daysRemaining != null ? daysRemaining.intValue() : 0);
            string = activity.getString(R.string.subscription_status_paid, array);
        } else if (activity.isPlayBilling()) {
            string = activity.getString(R.string.subscription_status_play_inactive);
        } else {
            string = activity.getString(R.string.subscription_status_inactive);
        }
        activitySubscriptionBinding.subStatusText.setText(string);
        ActivitySubscriptionBinding activitySubscriptionBinding2 = activity.binding;
        if (activitySubscriptionBinding2 == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        // The hint depends on kind and isPlayBilling but not on active. play_promo always gets the
        // promo hint, and trial gets one of two trial notes. Any other kind gets the after-promo
        // note when isPlayBilling is true and the plain trial note otherwise.
        if (kind.equals("play_promo")) {
            string = activity.getString(R.string.subscription_play_promo_hint);
        } else {
            if (kind.equals("trial")) {
                if (activity.isPlayBilling()) {
                    string = activity.getString(R.string.subscription_play_trial_note);
                } else {
                    string = activity.getString(R.string.subscription_trial_note);
                }
            } else {
                if (activity.isPlayBilling()) {
                    string = activity.getString(R.string.subscription_play_after_promo_note);
                } else {
                    string = activity.getString(R.string.subscription_trial_note);
                }
            }
        }
        activitySubscriptionBinding2.subHintText.setText(string);
        ActivitySubscriptionBinding activitySubscriptionBinding3 = activity.binding;
        // Unlike the other binding checks, this one wraps the rest of the method. A null binding
        // skips the whole block and reaches the throw at the very end.
        if (activitySubscriptionBinding3 != null) {
            // subscriptionPriceEgp is an int. The same value is formatted again into the expiry
            // warning, and copyInstapayDetails passes it to the transfer clip.
            string = activity.getString(R.string.subscription_price_yearly, new Object[]{Integer.valueOf(status.subscriptionPriceEgp)});
            activitySubscriptionBinding3.priceText.setText(string);
            String string2 = "";
            // Worked cases, given that ListUtils.getOrNull yields null for an absent index. [A, B]
            // puts A first and B second. [A] or [A, blank] shows A in both places. An empty list
            // leaves both as the empty string literal.
            final List<String> paymentNumbers = status.paymentNumbers;
            string = ListUtils.getOrNull(paymentNumbers, 0);
            if (string == null) {
                string = string2;
            }
            final String secondNumber = ListUtils.getOrNull(paymentNumbers, 1);
            if (secondNumber != null) {
                string2 = secondNumber;
            }
            // fall back to the first number when there is no second one
            if (StringUtils.isBlank(string2)) {
                string2 = string;
            }
            final ActivitySubscriptionBinding activitySubscriptionBinding4 = activity.binding;
            if (activitySubscriptionBinding4 == null) {
                ObdUtils.throwUninitialized("binding");
                throw null;
            }
            // The first number fills instaPayNumberText and payNum1Text, and the second fills
            // walletNumberText and payNum2Text. Each pair therefore always shows the same text.
            activitySubscriptionBinding4.instaPayNumberText.setText(string);
            final ActivitySubscriptionBinding activitySubscriptionBinding5 = activity.binding;
            if (activitySubscriptionBinding5 == null) {
                ObdUtils.throwUninitialized("binding");
                throw null;
            }
            activitySubscriptionBinding5.walletNumberText.setText(string2);
            final ActivitySubscriptionBinding activitySubscriptionBinding6 = activity.binding;
            if (activitySubscriptionBinding6 == null) {
                ObdUtils.throwUninitialized("binding");
                throw null;
            }
            activitySubscriptionBinding6.payNum1Text.setText(string);
            final ActivitySubscriptionBinding activitySubscriptionBinding7 = activity.binding;
            if (activitySubscriptionBinding7 == null) {
                ObdUtils.throwUninitialized("binding");
                throw null;
            }
            activitySubscriptionBinding7.payNum2Text.setText(string2);
            // This flag sets founderCard's visibility. The card is shown only when isPlayBilling
            // is false, foundersFull is false and kind is not founder. An existing founder
            // therefore never sees the card, whatever the slot count.
            final boolean showManualPay = !activity.isPlayBilling() && !status.foundersFull && !kind.equals("founder");
            final ActivitySubscriptionBinding activitySubscriptionBinding8 = activity.binding;
            if (activitySubscriptionBinding8 == null) {
                ObdUtils.throwUninitialized("binding");
                throw null;
            }
            // Visibility 0 and 8 are View.VISIBLE and View.GONE here and throughout the file. GONE
            // also removes the view from layout.
            activitySubscriptionBinding8.founderCard.setVisibility(showManualPay ? 0 : 8);
            // founderSlotsText is refreshed only while the card is visible. A hidden card keeps
            // whatever slot text it had before.
            if (showManualPay) {
                final ActivitySubscriptionBinding activitySubscriptionBinding9 = activity.binding;
                if (activitySubscriptionBinding9 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                activitySubscriptionBinding9.founderSlotsText.setText(activity.getString(R.string.subscription_founder_slots, new Object[]{Integer.valueOf(status.founderSlotsRemaining)}));
            }
            // playPromoCard depends on isPlayBilling alone. It is hidden when that flag is false
            // and always shown when it is true, with its title and body chosen by kind below.
            if (!activity.isPlayBilling()) {
                activitySubscriptionBinding3 = activity.binding;
                if (activitySubscriptionBinding3 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                activitySubscriptionBinding3.playPromoCard.setVisibility(8);
            } else {
                final ActivitySubscriptionBinding activitySubscriptionBinding10 = activity.binding;
                if (activitySubscriptionBinding10 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                activitySubscriptionBinding10.playPromoCard.setVisibility(0);
                // Only kind play_promo gets the running-promo title, plus a body with the
                // remaining days (0 when daysLeft is null). Every other kind, including trial,
                // gets the ended title and ended body.
                if (kind.equals("play_promo")) {
                    final ActivitySubscriptionBinding activitySubscriptionBinding11 = activity.binding;
                    if (activitySubscriptionBinding11 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    string = activity.getString(R.string.subscription_play_promo_title);
                    activitySubscriptionBinding11.playPromoTitleText.setText(string);
                    final ActivitySubscriptionBinding activitySubscriptionBinding12 = activity.binding;
                    if (activitySubscriptionBinding12 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    activitySubscriptionBinding12.playPromoBodyText.setText(activity.getString(R.string.subscription_play_promo_body, new Object[]{Integer.valueOf(daysRemaining != null ? daysRemaining.intValue() : 0)}));
                } else if (kind.equals("trial") && activity.isPlayBilling()) {
                    final ActivitySubscriptionBinding activitySubscriptionBinding13 = activity.binding;
                    if (activitySubscriptionBinding13 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    activitySubscriptionBinding13.playPromoTitleText.setText(activity.getString(R.string.subscription_play_promo_ended_title));
                    final ActivitySubscriptionBinding activitySubscriptionBinding14 = activity.binding;
                    if (activitySubscriptionBinding14 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    activitySubscriptionBinding14.playPromoBodyText.setText(activity.getString(R.string.subscription_play_promo_ended_body));
                } else {
                    final ActivitySubscriptionBinding activitySubscriptionBinding15 = activity.binding;
                    if (activitySubscriptionBinding15 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    activitySubscriptionBinding15.playPromoTitleText.setText(activity.getString(R.string.subscription_play_promo_ended_title));
                    final ActivitySubscriptionBinding activitySubscriptionBinding16 = activity.binding;
                    if (activitySubscriptionBinding16 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    activitySubscriptionBinding16.playPromoBodyText.setText(activity.getString(R.string.subscription_play_promo_ended_body));
                }
            }
            // Read once here and reused both by the renewal lock inside the expiry branch and by
            // the payment gating further down.
            final boolean canRenew = status.canRenew;
            // The expiry card needs an active status and a non-null daysLeft. An active status
            // without daysLeft hides the card just as an inactive one does. The warning banner and
            // renewal lock are updated only inside this branch, so otherwise they keep their
            // previous state.
            if (active && daysRemaining != null) {
                final ActivitySubscriptionBinding activitySubscriptionBinding17 = activity.binding;
                if (activitySubscriptionBinding17 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                activitySubscriptionBinding17.expiryStatusCard.setVisibility(0);
                final ActivitySubscriptionBinding activitySubscriptionBinding18 = activity.binding;
                if (activitySubscriptionBinding18 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                activitySubscriptionBinding18.daysRemainingLargeText.setText(activity.getString(R.string.subscription_days_remaining_large, new Object[]{daysRemaining}));
                // The date line is made visible before parsing. If Instant.parse rejects
                // accessEndsAt (it expects an ISO-8601 instant) or formatting fails, the catch
                // leaves string null and the line is hidden again below. A null or blank
                // accessEndsAt also ends with the line hidden. The date is shown as d MMM yyyy in
                // the default locale after conversion to the system time zone, so near midnight
                // the shown day can differ from the UTC day.
                final String endsAt = status.accessEndsAt;
                if (endsAt != null && !StringUtils.isBlank(endsAt)) {
                    final ActivitySubscriptionBinding activitySubscriptionBinding19 = activity.binding;
                    if (activitySubscriptionBinding19 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    activitySubscriptionBinding19.expiryDateText.setVisibility(0);
                    try {
                        string = activity.getString(R.string.subscription_ends_on, new Object[]{DateTimeFormatter.ofPattern("d MMM yyyy", Locale.getDefault()).format(Instant.parse(endsAt).atZone(ZoneId.systemDefault()))});
                    } catch (Exception e) {
                        string = null;
                    }
                } else {
                    string = null;
                }
                if (string != null) {
                    final ActivitySubscriptionBinding activitySubscriptionBinding20 = activity.binding;
                    if (activitySubscriptionBinding20 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    activitySubscriptionBinding20.expiryDateText.setText(string);
                } else {
                    final ActivitySubscriptionBinding activitySubscriptionBinding21 = activity.binding;
                    if (activitySubscriptionBinding21 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    activitySubscriptionBinding21.expiryDateText.setVisibility(8);
                }
                int renewalWindowDays = status.renewalWindowDays;
                // Unboxing cannot hit null here because the enclosing branch already required
                // daysRemaining to be non-null.
                final int days = daysRemaining;
                // The comparison includes equality. With renewalWindowDays 30, a status with 10 or
                // exactly 30 days left shows the warning, while one with 45 days left hides it.
                // Kind play_promo never shows it, whatever the count.
                boolean showWarning = days <= renewalWindowDays && !kind.equals("play_promo");
                final ActivitySubscriptionBinding activitySubscriptionBinding22 = activity.binding;
                if (activitySubscriptionBinding22 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                activitySubscriptionBinding22.bannerExpiryWarning.setVisibility(showWarning ? 0 : 8);
                if (showWarning) {
                    final ActivitySubscriptionBinding activitySubscriptionBinding23 = activity.binding;
                    if (activitySubscriptionBinding23 != null) {
                        activitySubscriptionBinding23.bannerExpiryWarning.setText(activity.getString(R.string.subscription_expiry_warning, new Object[]{daysRemaining, Integer.valueOf(status.subscriptionPriceEgp)}));
                    } else {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                }
                // When renewal is locked, the text gets the days until renewal opens and the
                // window length. For example, daysUntilRenewalOpens 5 and renewalWindowDays 30
                // format it with 5 and 30, and a null daysUntilRenewalOpens is shown as 0. When
                // renewal is allowed, the text is simply hidden.
                if (!canRenew) {
                    final ActivitySubscriptionBinding activitySubscriptionBinding24 = activity.binding;
                    if (activitySubscriptionBinding24 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    activitySubscriptionBinding24.renewalLockedText.setVisibility(0);
                    final ActivitySubscriptionBinding activitySubscriptionBinding25 = activity.binding;
                    if (activitySubscriptionBinding25 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    final Integer opensIn = status.daysUntilRenewalOpens;
                    string = activity.getString(R.string.subscription_renewal_locked, new Object[]{Integer.valueOf(opensIn != null ? opensIn.intValue() : 0), Integer.valueOf(renewalWindowDays)});
                    activitySubscriptionBinding25.renewalLockedText.setText(string);
                } else {
                    final ActivitySubscriptionBinding activitySubscriptionBinding26 = activity.binding;
                    if (activitySubscriptionBinding26 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    activitySubscriptionBinding26.renewalLockedText.setVisibility(8);
                }
            } else {
                final ActivitySubscriptionBinding activitySubscriptionBinding27 = activity.binding;
                if (activitySubscriptionBinding27 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                activitySubscriptionBinding27.expiryStatusCard.setVisibility(8);
            }
            boolean localPaymentsEnabled = false;
            // local payments count only when enabled and at least one payment number is not blank
            scan: {
                if (status.localPaymentsEnabled && !paymentNumbers.isEmpty()) {
                    // Worked cases: a disabled flag or an empty list gives false. [blank, blank]
                    // exhausts the iterator and breaks out of scan with false. [blank, X] stops at
                    // X, leaves the loop and sets true.
                    final Iterator<String> iterator = paymentNumbers.iterator();
                    do {
                        localPaymentsEnabled = false;
                        if (!iterator.hasNext()) {
                            break scan;
                        }
                    } while (StringUtils.isBlank(iterator.next()));
                    // Reached only when the do-while ended because iterator.next() returned a
                    // non-blank number.
                    localPaymentsEnabled = true;
                }
                else {
                    localPaymentsEnabled = false;
                }
            }
            // Payment is offered only when local payments are usable and the status is either
            // inactive or active with canRenew. Example: an active status with canRenew false
            // gives 0, which hides both payment cards. An inactive status gives 1 whatever
            // canRenew is.
            int payable;
            if (localPaymentsEnabled && (!active || canRenew)) {
                payable = 1;
            }
            else {
                payable = 0;
            }
            final boolean canPay = payable != 0;
            final ActivitySubscriptionBinding activitySubscriptionBinding28 = activity.binding;
            if (activitySubscriptionBinding28 == null) {
                ObdUtils.throwUninitialized("binding");
                throw null;
            }
            // showQr repeats the canPay condition, so payQrCard and payManualCard are always shown
            // or hidden together.
            final boolean showQr = localPaymentsEnabled && (!active || canRenew);
            activitySubscriptionBinding28.payQrCard.setVisibility(showQr ? 0 : 8);
            final ActivitySubscriptionBinding activitySubscriptionBinding29 = activity.binding;
            if (activitySubscriptionBinding29 == null) {
                ObdUtils.throwUninitialized("binding");
                throw null;
            }
            activitySubscriptionBinding29.payManualCard.setVisibility(canPay ? 0 : 8);
            // This block runs whenever local payments are usable, even when canPay is false and
            // both cards were just hidden. In that case it disables the buttons but still builds
            // the URL and starts the image load. When local payments are not usable, the alpha and
            // enabled flags below keep whatever values they had before.
            if (localPaymentsEnabled) {
                // Cards are dimmed to 0.85 alpha only for an active status that can renew. An
                // inactive status sees them at full opacity.
                final int dimmed = (active && canRenew) ? 1 : 0;
                final ActivitySubscriptionBinding activitySubscriptionBinding30 = activity.binding;
                if (activitySubscriptionBinding30 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                float alpha = 1.0f;
                float alpha2;
                if (dimmed != 0) {
                    alpha2 = 0.85f;
                }
                else {
                    alpha2 = 1.0f;
                }
                activitySubscriptionBinding30.payQrCard.setAlpha(alpha2);
                final ActivitySubscriptionBinding activitySubscriptionBinding31 = activity.binding;
                if (activitySubscriptionBinding31 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                if (dimmed != 0) {
                    alpha = 0.85f;
                }
                activitySubscriptionBinding31.payManualCard.setAlpha(alpha);
                final ActivitySubscriptionBinding activitySubscriptionBinding32 = activity.binding;
                if (activitySubscriptionBinding32 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                // The three action buttons below share canPay. With local payments usable, they
                // are enabled exactly when the payment cards are shown.
                activitySubscriptionBinding32.submitPaymentButton.setEnabled(canPay);
                final ActivitySubscriptionBinding activitySubscriptionBinding33 = activity.binding;
                if (activitySubscriptionBinding33 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                activitySubscriptionBinding33.copyInstaPayButton.setEnabled(canPay);
                final ActivitySubscriptionBinding activitySubscriptionBinding34 = activity.binding;
                if (activitySubscriptionBinding34 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                activitySubscriptionBinding34.copyWalletButton.setEnabled(canPay);
                final ActivitySubscriptionBinding activitySubscriptionBinding35 = activity.binding;
                if (activitySubscriptionBinding35 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                activitySubscriptionBinding35.openInstaPayButton.setEnabled(canPay);
                // checkParameterNotNull requires a non-null fingerprint. Uri.encode then
                // percent-encodes it before it is appended as the fp query value, so spaces,
                // ampersands or slashes in it cannot change the URL's structure.
                final String fingerprint = activity.getFingerprint();
                ObdUtils.checkParameterNotNull(fingerprint, "fingerprint");
                final String string3 = "https://billing.example/billing-subscribe?fp=" + Uri.encode(fingerprint);
                final ActivitySubscriptionBinding activitySubscriptionBinding36 = activity.binding;
                if (activitySubscriptionBinding36 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                // The same string is shown as text and handed to the image loader, so the
                // displayed URL and the generated image always come from one value.
                activitySubscriptionBinding36.payQrUrlText.setText(string3);
                // QR image size: 220dp, but never below 256px
                int size = (int)(220 * activity.getResources().getDisplayMetrics().density);
                if (size < 256) {
                    size = 256;
                }
                // size is copied into a final local because the lambda below can only capture
                // effectively final variables.
                final int maxSize = size;
                // The loader receives the activity, the URL and maxSize inside a coroutine started
                // on the scope from ObdUtils.getLifecycleScope. applyState does nothing with the
                // outcome and returns without waiting.
                ObdUtilKt.startCoroutine(ObdUtils.getLifecycleScope(activity), null,
                        (scope, continuation) -> SubscriptionImageLoaderKt.SubscriptionImageLoader(activity, string3, maxSize, continuation), 3);
            }
            // Play billing hides the whole transfer card. Off Play, the transfer-out title, phone
            // field and generate button show only for an active device. The transfer code text is
            // hidden for an inactive device, while the active path leaves its visibility as it
            // was.
            if (activity.isPlayBilling()) {
                final ActivitySubscriptionBinding activitySubscriptionBinding37 = activity.binding;
                if (activitySubscriptionBinding37 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                activitySubscriptionBinding37.transferCard.setVisibility(8);
            }
            else {
                final ActivitySubscriptionBinding activitySubscriptionBinding38 = activity.binding;
                if (activitySubscriptionBinding38 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                // When isPlayBilling is false, active alone decides these three views. For
                // example, an active status with canRenew false still sees the transfer-out title,
                // phone field and generate button, even though its payment cards are hidden.
                activitySubscriptionBinding38.transferOutSectionTitle.setVisibility(active ? 0 : 8);
                final ActivitySubscriptionBinding activitySubscriptionBinding39 = activity.binding;
                if (activitySubscriptionBinding39 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                activitySubscriptionBinding39.transferOutPhoneLayout.setVisibility(active ? 0 : 8);
                final ActivitySubscriptionBinding activitySubscriptionBinding40 = activity.binding;
                if (activitySubscriptionBinding40 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                activitySubscriptionBinding40.generateTransferCodeButton.setVisibility(active ? 0 : 8);
                if (!active) {
                    final ActivitySubscriptionBinding activitySubscriptionBinding41 = activity.binding;
                    if (activitySubscriptionBinding41 != null) {
                        activitySubscriptionBinding41.transferCodeText.setVisibility(8);
                        return;
                    }
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
            }
            return;
        }
        // Reached only when the binding read just before the price block found null.
        ObdUtils.throwUninitialized("binding");
        throw null;
    }

    /**
     * Returns fingerprintProvider's value cast to String. The provider is consulted again on every
     * call, and onCreate, applyState and copyInstapayDetails each call this.
     */
    public final String getFingerprint() {
        return (String) this.fingerprintProvider.a();
    }

    /**
     * Unboxes the provider's Boolean, so a null value would throw NullPointerException here. Each
     * call consults the provider again.
     */
    public final boolean isPlayBilling() {
        return ((Boolean) this.playBillingProvider.a()).booleanValue();
    }

    /**
     * Makes progressBar visible and then hands this activity to subscriptionResultHandler. This
     * method itself neither hides the bar nor calls applyState.
     */
    public final void loadSubscription() {
        ActivitySubscriptionBinding binding = this.binding;
        if (binding != null) {
            binding.progressBar.setVisibility(0);
            SubscriptionResultHandlerKt.subscriptionResultHandler(this);
            return;
        }
        ObdUtils.throwUninitialized("binding");
        throw null;
    }

    /**
     * Works in two steps. It first decides whether error counts as a network failure, then chooses
     * the message resource, and one code gets its own toast and returns early.
     */
    public final void showError(Throwable error, boolean duringLoad) {
        // Any IOException counts as network, including UnknownHostException,
        // SocketTimeoutException and SSLException, which extend it. An ErrorCodeException that is
        // not an IOException counts as not network. Any other error counts as network only if its
        // direct cause passes AccessService.isNetworkError. Only that one cause level is checked,
        // and a null cause means not network.
        boolean networkError = true;
        if (!(error instanceof UnknownHostException)) {
            if (!(error instanceof SocketTimeoutException)) {
                if (!(error instanceof SSLException)) {
                    if (!(error instanceof IOException)) {
                        if (!(error instanceof ErrorCodeException)) {
                            Throwable cause = error.getCause();
                            networkError = (cause != null && AccessService.isNetworkError(cause));
                        } else {
                            networkError = false;
                        }
                    }
                }
            }
        }
        // The default message. A network failure keeps it during a load and switches to
        // subscription_error_network otherwise. Example: a SocketTimeoutException with duringLoad
        // true shows subscription_error_loading and resets the status views, while with duringLoad
        // false it only shows subscription_error_network.
        int messageRes = R.string.subscription_error_loading;
        if (networkError) {
            if (!duringLoad) {
                messageRes = R.string.subscription_error_network;
            }
        } else if ((error instanceof ErrorCodeException) && ObdUtils.equalsNullSafe(((ErrorCodeException) error).errorCode, "founders_full")) {
            messageRes = R.string.subscription_founder_full;
        } else if ((error instanceof ErrorCodeException) && ObdUtils.equalsNullSafe(((ErrorCodeException) error).errorCode, "already_founder")) {
            messageRes = R.string.subscription_already_founder;
        } else if ((error instanceof ErrorCodeException) && ObdUtils.equalsNullSafe(((ErrorCodeException) error).errorCode, "renewal_too_early")) {
            // This code gets its own toast with the days until renewal opens, taken from the last
            // applied state (0 if there is no state or no value). It returns at once, so the
            // duringLoad reset below never runs for it.
            int days = 0;
            DeviceStatus current = this.state;
            if (current != null) {
                Integer opensIn = current.daysUntilRenewalOpens;
                if (opensIn != null) {
                    days = opensIn;
                }
            }
            Toast.makeText(this, getString(R.string.subscription_renewal_too_early, Integer.valueOf(days)), 1).show();
            return;
        } else if ((error instanceof ErrorCodeException) && ObdUtils.equalsNullSafe(((ErrorCodeException) error).errorCode, "invalid_phone_format")) {
            messageRes = R.string.subscription_phone_invalid;
        } else if ((error instanceof ErrorCodeException) && ObdUtils.equalsNullSafe(((ErrorCodeException) error).errorCode, "phone_active_other_device")) {
            messageRes = R.string.subscription_phone_other_device;
        } else if ((error instanceof ErrorCodeException) && ObdUtils.equalsNullSafe(((ErrorCodeException) error).errorCode, "no_active_access")) {
            messageRes = R.string.subscription_transfer_no_access;
        } else if ((error instanceof ErrorCodeException) && ObdUtils.equalsNullSafe(((ErrorCodeException) error).errorCode, "phone_mismatch")) {
            messageRes = R.string.subscription_transfer_phone_mismatch;
        } else if ((error instanceof ErrorCodeException) && ObdUtils.equalsNullSafe(((ErrorCodeException) error).errorCode, "invalid_transfer_code")) {
            messageRes = R.string.subscription_transfer_invalid_code;
        } else if ((error instanceof ErrorCodeException) && ObdUtils.equalsNullSafe(((ErrorCodeException) error).errorCode, "transfer_code_expired")) {
            messageRes = R.string.subscription_transfer_expired;
        } else if ((error instanceof ErrorCodeException) && ObdUtils.equalsNullSafe(((ErrorCodeException) error).errorCode, "same_device")) {
            messageRes = R.string.subscription_transfer_same_device;
        } else if ((error instanceof ErrorCodeException) && ObdUtils.equalsNullSafe(((ErrorCodeException) error).errorCode, "source_no_longer_active")) {
            messageRes = R.string.subscription_transfer_source_inactive;
        } else if ((error instanceof ErrorCodeException) && ObdUtils.equalsNullSafe(((ErrorCodeException) error).errorCode, "unofficial_build")) {
            messageRes = R.string.unofficial_build_warning;
        } else if ((error instanceof ErrorCodeException) || !duringLoad) {
            messageRes = R.string.subscription_founder_fail;
        }
        // A failed load puts the status line back to the inactive text and hides founderCard, so
        // the previous status wording is not left on screen. Every other view keeps what
        // applyState last set.
        if (duringLoad) {
            ActivitySubscriptionBinding activitySubscriptionBinding = this.binding;
            if (activitySubscriptionBinding == null) {
                ObdUtils.throwUninitialized("binding");
                throw null;
            }
            activitySubscriptionBinding.subStatusText.setText(getString(R.string.subscription_status_inactive));
            ActivitySubscriptionBinding activitySubscriptionBinding2 = this.binding;
            if (activitySubscriptionBinding2 != null) {
                activitySubscriptionBinding2.founderCard.setVisibility(8);
            } else {
                ObdUtils.throwUninitialized("binding");
                throw null;
            }
        }
        // Duration 1 is Toast.LENGTH_LONG, the same as the renewal_too_early toast.
        Toast.makeText(this, messageRes, 1).show();
    }

    /**
     * Returns a local mobile number or null. A null result has already shown an invalid-phone
     * toast, so callers only need to stop on null.
     */
    public final String normalizePhone(String str) {
        RegexPattern regexPattern = PhoneFormats.mobilePattern;
        // \D matches every non-digit, so spaces, dashes, plus signs and parentheses are removed
        // before the prefix checks run.
        Pattern compile = Pattern.compile("\\D");
        ObdUtils.checkNotNullExpression(compile, "compile(...)");
        String replaceAll = compile.matcher(str).replaceAll("");
        ObdUtils.checkNotNullExpression(replaceAll, "replaceAll(...)");
        String str2 = replaceAll;
        // turn the +20 / 0020 country prefix into a local number starting with 0
        if (StringUtils.startsWith(replaceAll, "20") && replaceAll.length() == 12) {
            // Example: an input of +20 followed by ten digits reduces to 12 digits beginning with
            // 20 and becomes 0 plus those ten digits, 11 digits in all. The length must match
            // exactly, so a 20-prefixed string of any other length reaches validation unchanged.
            String substring = replaceAll.substring(2);
            ObdUtils.checkNotNullExpression(substring, "substring(...)");
            str2 = "0".concat(substring);
        }
        String str3 = str2;
        // A 14-digit string beginning with 0020 loses those four digits and gains a leading 0. A
        // string beginning with 00 never matches the first check, so at most one of the two
        // rewrites applies.
        if (StringUtils.startsWith(str2, "0020") && str2.length() == 14) {
            String substring2 = str2.substring(4);
            ObdUtils.checkNotNullExpression(substring2, "substring(...)");
            str3 = "0".concat(substring2);
        }
        RegexPattern regexPattern2 = PhoneFormats.mobilePattern;
        regexPattern2.getClass();
        ObdUtils.checkParameterNotNull(str3, "input");
        // matches() requires the whole string to fit mobilePattern, not just a part of it.
        // Anything that fails becomes null.
        if (!regexPattern2.pattern.matcher(str3).matches()) {
            str3 = null;
        }
        if (str3 == null) {
            // The toast is shown here, inside the normalizer, so every caller that receives null
            // has already informed the user.
            Toast.makeText(this, R.string.subscription_phone_invalid, 1).show();
        }
        return str3;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first. The binding is then inflated and stored before
        // setContentView, because every later step reads this.binding.
        super.onCreate(savedInstanceState);
        ActivitySubscriptionBinding inflate = ActivitySubscriptionBinding.inflate(getLayoutInflater());
        this.binding = inflate;
        if (inflate != null) {
            setContentView(inflate.rootView);
            // Both action bar calls tolerate a missing action bar. The up arrow enabled here is
            // handled by onSupportNavigateUp.
            androidx.appcompat.app.ActionBar actionBarHelper = getSupportActionBar();
            if (actionBarHelper != null) {
                actionBarHelper.setDisplayHomeAsUpEnabled(true);
            }
            androidx.appcompat.app.ActionBar actionBarHelper2 = getSupportActionBar();
            if (actionBarHelper2 != null) {
                actionBarHelper2.setTitle(getString(R.string.subscription_title));
            }
            ActivitySubscriptionBinding activitySubscriptionBinding = this.binding;
            if (activitySubscriptionBinding != null) {
                // Every clickable view gets a SubscriptionClickListener bound to this activity.
                // The listeners differ only in the integer passed with it.
                activitySubscriptionBinding.refreshStatusButton.setOnClickListener(new SubscriptionClickListener(this, 8));
                ActivitySubscriptionBinding activitySubscriptionBinding2 = this.binding;
                if (activitySubscriptionBinding2 != null) {
                    activitySubscriptionBinding2.claimFounderButton.setOnClickListener(new SubscriptionClickListener(this, 13));
                    ActivitySubscriptionBinding activitySubscriptionBinding3 = this.binding;
                    if (activitySubscriptionBinding3 != null) {
                        activitySubscriptionBinding3.submitPaymentButton.setOnClickListener(new SubscriptionClickListener(this, 0));
                        ActivitySubscriptionBinding activitySubscriptionBinding4 = this.binding;
                        if (activitySubscriptionBinding4 != null) {
                            activitySubscriptionBinding4.openWebPayButton.setOnClickListener(new SubscriptionClickListener(this, 1));
                            ActivitySubscriptionBinding activitySubscriptionBinding5 = this.binding;
                            if (activitySubscriptionBinding5 != null) {
                                activitySubscriptionBinding5.copyInstaPayButton.setOnClickListener(new SubscriptionClickListener(this, 2));
                                ActivitySubscriptionBinding activitySubscriptionBinding6 = this.binding;
                                if (activitySubscriptionBinding6 != null) {
                                    activitySubscriptionBinding6.copyWalletButton.setOnClickListener(new SubscriptionClickListener(this, 3));
                                    ActivitySubscriptionBinding activitySubscriptionBinding7 = this.binding;
                                    if (activitySubscriptionBinding7 != null) {
                                        activitySubscriptionBinding7.openInstaPayButton.setOnClickListener(new SubscriptionClickListener(this, 4));
                                        ActivitySubscriptionBinding activitySubscriptionBinding8 = this.binding;
                                        if (activitySubscriptionBinding8 != null) {
                                            activitySubscriptionBinding8.payNum1Text.setOnClickListener(new SubscriptionClickListener(this, 5));
                                            ActivitySubscriptionBinding activitySubscriptionBinding9 = this.binding;
                                            if (activitySubscriptionBinding9 != null) {
                                                activitySubscriptionBinding9.payNum2Text.setOnClickListener(new SubscriptionClickListener(this, 6));
                                                ActivitySubscriptionBinding activitySubscriptionBinding10 = this.binding;
                                                if (activitySubscriptionBinding10 != null) {
                                                    // The fingerprint text is set once here. applyState
                                                    // never touches deviceFingerprintText.
                                                    activitySubscriptionBinding10.deviceFingerprintText.setText(getFingerprint());
                                                    ActivitySubscriptionBinding activitySubscriptionBinding11 = this.binding;
                                                    if (activitySubscriptionBinding11 != null) {
                                                        activitySubscriptionBinding11.deviceFingerprintText.setOnClickListener(new SubscriptionClickListener(this, 7));
                                                        ActivitySubscriptionBinding activitySubscriptionBinding12 = this.binding;
                                                        if (activitySubscriptionBinding12 != null) {
                                                            activitySubscriptionBinding12.copyFingerprintButton.setOnClickListener(new SubscriptionClickListener(this, 9));
                                                            ActivitySubscriptionBinding activitySubscriptionBinding13 = this.binding;
                                                            if (activitySubscriptionBinding13 != null) {
                                                                activitySubscriptionBinding13.shareFingerprintButton.setOnClickListener(new SubscriptionClickListener(this, 10));
                                                                ActivitySubscriptionBinding activitySubscriptionBinding14 = this.binding;
                                                                if (activitySubscriptionBinding14 != null) {
                                                                    activitySubscriptionBinding14.generateTransferCodeButton.setOnClickListener(new SubscriptionClickListener(this, 11));
                                                                    ActivitySubscriptionBinding activitySubscriptionBinding15 = this.binding;
                                                                    if (activitySubscriptionBinding15 != null) {
                                                                        activitySubscriptionBinding15.executeTransferButton.setOnClickListener(new SubscriptionClickListener(this, 12));
                                                                        // openWebPayButton is hidden when isPlayBilling is
                                                                        // true, and no other method in this class changes
                                                                        // its visibility.
                                                                        if (isPlayBilling()) {
                                                                            ActivitySubscriptionBinding activitySubscriptionBinding16 = this.binding;
                                                                            if (activitySubscriptionBinding16 != null) {
                                                                                activitySubscriptionBinding16.openWebPayButton.setVisibility(8);
                                                                            } else {
                                                                                ObdUtils.throwUninitialized("binding");
                                                                                throw null;
                                                                            }
                                                                        }
                                                                        // prefill empty phone inputs with the last saved billing phone
                                                                        String string = getApplicationContext().getSharedPreferences("billing_phone", 0).getString("phone", null);
                                                                        // The billing_phone preferences file is opened with
                                                                        // mode 0, which is Context.MODE_PRIVATE. A missing
                                                                        // or blank phone value counts as none, and then none
                                                                        // of the four inputs is touched.
                                                                        if (string != null) {
                                                                            if (StringUtils.isBlank(string)) {
                                                                                string = null;
                                                                            }
                                                                        }
                                                                        if (string != null) {
                                                                            ActivitySubscriptionBinding activitySubscriptionBinding17 = this.binding;
                                                                            if (activitySubscriptionBinding17 == null) {
                                                                                ObdUtils.throwUninitialized("binding");
                                                                                throw null;
                                                                            }
                                                                            // Each of the four phone inputs is filled only when
                                                                            // its current text is null or blank, so any text
                                                                            // already in a field is kept.
                                                                            Editable text = activitySubscriptionBinding17.founderPhoneInput.getText();
                                                                            boolean founderPhoneEmpty = text == null || StringUtils.isBlank(text);
                                                                            if (founderPhoneEmpty) {
                                                                                ActivitySubscriptionBinding activitySubscriptionBinding18 = this.binding;
                                                                                if (activitySubscriptionBinding18 == null) {
                                                                                    ObdUtils.throwUninitialized("binding");
                                                                                    throw null;
                                                                                }
                                                                                activitySubscriptionBinding18.founderPhoneInput.setText(string);
                                                                            }
                                                                            ActivitySubscriptionBinding activitySubscriptionBinding19 = this.binding;
                                                                            if (activitySubscriptionBinding19 == null) {
                                                                                ObdUtils.throwUninitialized("binding");
                                                                                throw null;
                                                                            }
                                                                            Editable text2 = activitySubscriptionBinding19.payPhoneInput.getText();
                                                                            boolean payPhoneEmpty = text2 == null || StringUtils.isBlank(text2);
                                                                            if (payPhoneEmpty) {
                                                                                ActivitySubscriptionBinding activitySubscriptionBinding20 = this.binding;
                                                                                if (activitySubscriptionBinding20 == null) {
                                                                                    ObdUtils.throwUninitialized("binding");
                                                                                    throw null;
                                                                                }
                                                                                activitySubscriptionBinding20.payPhoneInput.setText(string);
                                                                            }
                                                                            ActivitySubscriptionBinding activitySubscriptionBinding21 = this.binding;
                                                                            if (activitySubscriptionBinding21 == null) {
                                                                                ObdUtils.throwUninitialized("binding");
                                                                                throw null;
                                                                            }
                                                                            Editable text3 = activitySubscriptionBinding21.transferOutPhoneInput.getText();
                                                                            boolean transferOutPhoneEmpty = text3 == null || StringUtils.isBlank(text3);
                                                                            if (transferOutPhoneEmpty) {
                                                                                ActivitySubscriptionBinding activitySubscriptionBinding22 = this.binding;
                                                                                if (activitySubscriptionBinding22 == null) {
                                                                                    ObdUtils.throwUninitialized("binding");
                                                                                    throw null;
                                                                                }
                                                                                activitySubscriptionBinding22.transferOutPhoneInput.setText(string);
                                                                            }
                                                                            ActivitySubscriptionBinding activitySubscriptionBinding23 = this.binding;
                                                                            if (activitySubscriptionBinding23 == null) {
                                                                                ObdUtils.throwUninitialized("binding");
                                                                                throw null;
                                                                            }
                                                                            Editable text4 = activitySubscriptionBinding23.transferInPhoneInput.getText();
                                                                            if (text4 == null || StringUtils.isBlank(text4)) {
                                                                                ActivitySubscriptionBinding activitySubscriptionBinding24 = this.binding;
                                                                                if (activitySubscriptionBinding24 == null) {
                                                                                    ObdUtils.throwUninitialized("binding");
                                                                                    throw null;
                                                                                }
                                                                                activitySubscriptionBinding24.transferInPhoneInput.setText(string);
                                                                            }
                                                                        }
                                                                        // Runs last, after the binding, listeners and
                                                                        // prefilled inputs are in place, because
                                                                        // loadSubscription reads binding and shows its
                                                                        // progress bar.
                                                                        loadSubscription();
                                                                        return;
                                                                    }
                                                                    // Each of these trailing throws belongs to the
                                                                    // binding read at the matching nesting depth. One is
                                                                    // reached only if binding is null at that read.
                                                                    ObdUtils.throwUninitialized("binding");
                                                                    throw null;
                                                                }
                                                                ObdUtils.throwUninitialized("binding");
                                                                throw null;
                                                            }
                                                            ObdUtils.throwUninitialized("binding");
                                                            throw null;
                                                        }
                                                        ObdUtils.throwUninitialized("binding");
                                                        throw null;
                                                    }
                                                    ObdUtils.throwUninitialized("binding");
                                                    throw null;
                                                }
                                                ObdUtils.throwUninitialized("binding");
                                                throw null;
                                            }
                                            ObdUtils.throwUninitialized("binding");
                                            throw null;
                                        }
                                        ObdUtils.throwUninitialized("binding");
                                        throw null;
                                    }
                                    ObdUtils.throwUninitialized("binding");
                                    throw null;
                                }
                                ObdUtils.throwUninitialized("binding");
                                throw null;
                            }
                            ObdUtils.throwUninitialized("binding");
                            throw null;
                        }
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                ObdUtils.throwUninitialized("binding");
                throw null;
            }
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        ObdUtils.throwUninitialized("binding");
        throw null;
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Closes this screen for the up arrow enabled in onCreate. Returning true reports the up
        // event as handled.
        finish();
        return true;
    }

    /**
     * Needs a loaded state and a non-blank first payment number, otherwise it returns without
     * copying or showing a toast.
     */
    public final void copyInstapayDetails() {
        DeviceStatus current = this.state;
        if (current == null) {
            return;
        }
        String number = ListUtils.getOrNull(current.paymentNumbers, 0);
        if (number == null) {
            number = "";
        }
        if (StringUtils.isBlank(number)) {
            return;
        }
        String string = getString(R.string.subscription_instapay_label);
        ObdUtils.checkNotNullExpression(string, "getString(...)");
        String fingerprint = getFingerprint();
        // buildTransferClip receives the price, the first payment number, the localized label and
        // the fingerprint. setClip then stores the result under a fixed clip label, and a long
        // toast confirms the copy.
        ClipboardHelper.setClip(this, "instapay", ClipboardHelper.buildTransferClip(current.subscriptionPriceEgp, number, string, fingerprint));
        Toast.makeText(this, R.string.subscription_transfer_copied, 1).show();
    }

    /**
     * Blank input, such as an empty payment number slot, is ignored without a toast. Otherwise the
     * text becomes the primary clip labelled payment, confirmed by a short toast (duration 0 is
     * Toast.LENGTH_SHORT).
     */
    public final void copyToClipboard(String str) {
        if (StringUtils.isBlank(str)) {
            return;
        }
        getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("payment", str));
        Toast.makeText(this, R.string.subscription_copied, 0).show();
    }
}
