/*
 * Binds the subscription screen's layout to typed fields. inflate builds the activity_subscription
 * view tree, optionally adds it to a parent, and hands the root to bind. bind looks up forty-four
 * child views by id in a fixed order and casts each one to its widget type. It then either builds
 * an instance holding all of them or throws an exception naming the first id it could not find. An
 * instance only holds references: every field is final and is set once by the constructor, so
 * callers read views through the fields after inflate or bind returns.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltaria.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.core.ViewFinder;

public final class ActivitySubscriptionBinding {
  /**
   * The root of the inflated layout. bind casts it to ScrollView only after every lookup has
   * succeeded, so a layout whose root has another type fails there with ClassCastException.
   */
  public final ScrollView rootView;

  /**
   * Found under the id bannerExpiryWarning. Each other field is bound from an id with a different
   * name, so match fields to the layout by the ids used in bind, not by field names.
   */
  public final TextView bannerExpiryWarning;

  /**
   * Eleven buttons follow, each taken from the btn-prefixed id with the same words, for example
   * copyWalletButton from btnCopyWallet and claimFounderButton from btnClaimFounder.
   */
  public final MaterialButton claimFounderButton;

  public final MaterialButton copyFingerprintButton;

  public final MaterialButton copyInstaPayButton;

  public final MaterialButton copyWalletButton;

  public final MaterialButton executeTransferButton;

  public final MaterialButton generateTransferCodeButton;

  public final MaterialButton openInstaPayButton;

  public final MaterialButton openWebPayButton;

  public final MaterialButton refreshStatusButton;

  public final MaterialButton shareFingerprintButton;

  public final MaterialButton submitPaymentButton;

  /**
   * The six cards come from card-prefixed ids, for example founderCard from cardFounder and
   * payQrCard from cardPayQr.
   */
  public final MaterialCardView expiryStatusCard;

  public final MaterialCardView founderCard;

  public final MaterialCardView payManualCard;

  public final MaterialCardView payQrCard;

  public final MaterialCardView playPromoCard;

  public final MaterialCardView transferCard;

  /**
   * Bound from imagePayQr and cast to ImageView.
   */
  public final ImageView payQrImage;

  /**
   * Six text inputs come from input-prefixed ids. transferOutPhoneInput comes from
   * inputTransferOutPhone and is a separate view from transferOutPhoneLayout below.
   */
  public final TextInputEditText founderPhoneInput;

  public final TextInputEditText payPhoneInput;

  public final TextInputEditText transferCodeInput;

  public final TextInputEditText transferInPhoneInput;

  public final TextInputEditText transferOutPhoneInput;

  public final TextInputEditText transferRefInput;

  /**
   * Bound from layoutTransferOutPhone, which bind casts to TextInputLayout.
   */
  public final TextInputLayout transferOutPhoneLayout;

  /**
   * Bound from progressSub, whose id shares nothing with this field name, so search by the id when
   * editing the layout.
   */
  public final ProgressBar progressBar;

  /**
   * Bound from sectionTransferOut and cast to TextView.
   */
  public final TextView transferOutSectionTitle;

  /**
   * The sixteen TextViews from here on come from text-prefixed ids in the same order, for example
   * payNum1Text from textPayNum1 and priceText from textPrice.
   */
  public final TextView daysRemainingLargeText;

  public final TextView deviceFingerprintText;

  public final TextView expiryDateText;

  public final TextView founderSlotsText;

  public final TextView instaPayNumberText;

  public final TextView payNum1Text;

  public final TextView payNum2Text;

  public final TextView payQrUrlText;

  public final TextView playPromoBodyText;

  public final TextView playPromoTitleText;

  public final TextView priceText;

  public final TextView renewalLockedText;

  public final TextView subHintText;

  public final TextView subStatusText;

  public final TextView transferCodeText;

  public final TextView walletNumberText;

  /**
   * Takes the root and all forty-four views by position, in field order. Many neighbouring
   * parameters share a type, so swapping two TextViews or two buttons in a call would still
   * compile and silently put views in the wrong fields. bind's call must therefore keep exactly
   * this order.
   */
  public ActivitySubscriptionBinding(ScrollView rootView, TextView bannerExpiryWarning,
      MaterialButton claimFounderButton, MaterialButton copyFingerprintButton,
      MaterialButton copyInstaPayButton, MaterialButton copyWalletButton,
      MaterialButton executeTransferButton, MaterialButton generateTransferCodeButton,
      MaterialButton openInstaPayButton, MaterialButton openWebPayButton,
      MaterialButton refreshStatusButton, MaterialButton shareFingerprintButton,
      MaterialButton submitPaymentButton, MaterialCardView expiryStatusCard,
      MaterialCardView founderCard, MaterialCardView payManualCard,
      MaterialCardView payQrCard, MaterialCardView playPromoCard,
      MaterialCardView transferCard, ImageView payQrImage,
      TextInputEditText founderPhoneInput, TextInputEditText payPhoneInput,
      TextInputEditText transferCodeInput, TextInputEditText transferInPhoneInput,
      TextInputEditText transferOutPhoneInput, TextInputEditText transferRefInput,
      TextInputLayout transferOutPhoneLayout, ProgressBar progressBar,
      TextView transferOutSectionTitle, TextView daysRemainingLargeText,
      TextView deviceFingerprintText, TextView expiryDateText,
      TextView founderSlotsText, TextView instaPayNumberText,
      TextView payNum1Text, TextView payNum2Text, TextView payQrUrlText,
      TextView playPromoBodyText, TextView playPromoTitleText,
      TextView priceText, TextView renewalLockedText,
      TextView subHintText, TextView subStatusText,
      TextView transferCodeText, TextView walletNumberText) {
    // Plain assignments in parameter order. The fields keep whatever the caller passed, including
    // null when the constructor is called directly rather than through bind.
    this.rootView = rootView;
    this.bannerExpiryWarning = bannerExpiryWarning;
    this.claimFounderButton = claimFounderButton;
    this.copyFingerprintButton = copyFingerprintButton;
    this.copyInstaPayButton = copyInstaPayButton;
    this.copyWalletButton = copyWalletButton;
    this.executeTransferButton = executeTransferButton;
    this.generateTransferCodeButton = generateTransferCodeButton;
    this.openInstaPayButton = openInstaPayButton;
    this.openWebPayButton = openWebPayButton;
    this.refreshStatusButton = refreshStatusButton;
    this.shareFingerprintButton = shareFingerprintButton;
    this.submitPaymentButton = submitPaymentButton;
    this.expiryStatusCard = expiryStatusCard;
    this.founderCard = founderCard;
    this.payManualCard = payManualCard;
    this.payQrCard = payQrCard;
    this.playPromoCard = playPromoCard;
    this.transferCard = transferCard;
    this.payQrImage = payQrImage;
    this.founderPhoneInput = founderPhoneInput;
    this.payPhoneInput = payPhoneInput;
    this.transferCodeInput = transferCodeInput;
    this.transferInPhoneInput = transferInPhoneInput;
    this.transferOutPhoneInput = transferOutPhoneInput;
    this.transferRefInput = transferRefInput;
    this.transferOutPhoneLayout = transferOutPhoneLayout;
    this.progressBar = progressBar;
    this.transferOutSectionTitle = transferOutSectionTitle;
    this.daysRemainingLargeText = daysRemainingLargeText;
    this.deviceFingerprintText = deviceFingerprintText;
    this.expiryDateText = expiryDateText;
    this.founderSlotsText = founderSlotsText;
    this.instaPayNumberText = instaPayNumberText;
    this.payNum1Text = payNum1Text;
    this.payNum2Text = payNum2Text;
    this.payQrUrlText = payQrUrlText;
    this.playPromoBodyText = playPromoBodyText;
    this.playPromoTitleText = playPromoTitleText;
    this.priceText = priceText;
    this.renewalLockedText = renewalLockedText;
    this.subHintText = subHintText;
    this.subStatusText = subStatusText;
    this.transferCodeText = transferCodeText;
    this.walletNumberText = walletNumberText;
  }

  /**
   * Inflates with no parent and no attaching. With a null root, LayoutInflater ignores the layout_
   * attributes on the XML root.
   */
  public static ActivitySubscriptionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the view itself when attachToParent is true.
   * This way bind receives the layout's own root, not the parent that inflate would return when
   * attaching. Passing attachToParent true with a null parent throws NullPointerException at
   * addView.
   */
  public static ActivitySubscriptionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is still passed so that LayoutInflater can build layout parameters for the root that
    // suit the parent's type, even when the root is not attached.
    View root = inflater.inflate(R.layout.activity_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any layout edit that drops or renames a required id makes this call throw at inflation time,
    // instead of leaving a null field to fail later.
    return bind(root);
  }

  /**
   * Works on any tree that is already inflated, not only on one from inflate. The lookups run in
   * field order and stop at the first missing view. If several views are absent, only the earliest
   * one is reported.
   */
  public static ActivitySubscriptionBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The labeled block gives every missing view a single exit. Each break jumps past the return
    // to the error path below, and only falling through all forty-four checks reaches the
    // constructor.
    missingId: {
      // Setting id before the lookup is what makes the message name this view. If the assignment
      // came after the lookup, a break would leave id holding the previous view's id, and the
      // error would name the wrong view.
      id = R.id.bannerExpiryWarning;
      // Casting null succeeds, so the null check after the cast still catches a missing view. Only
      // a view that exists but has another type fails the cast, with ClassCastException.
      TextView bannerExpiryWarning = (TextView) ViewFinder.findChildViewById(rootView, R.id.bannerExpiryWarning);
      if (bannerExpiryWarning == null) {
        break missingId;
      }

      id = R.id.btnClaimFounder;
      MaterialButton claimFounderButton = (MaterialButton) ViewFinder.findChildViewById(rootView, R.id.btnClaimFounder);
      if (claimFounderButton == null) {
        break missingId;
      }

      id = R.id.btnCopyFingerprint;
      MaterialButton copyFingerprintButton = (MaterialButton) ViewFinder.findChildViewById(rootView, R.id.btnCopyFingerprint);
      if (copyFingerprintButton == null) {
        break missingId;
      }

      id = R.id.btnCopyInstaPay;
      MaterialButton copyInstaPayButton = (MaterialButton) ViewFinder.findChildViewById(rootView, R.id.btnCopyInstaPay);
      if (copyInstaPayButton == null) {
        break missingId;
      }

      id = R.id.btnCopyWallet;
      MaterialButton copyWalletButton = (MaterialButton) ViewFinder.findChildViewById(rootView, R.id.btnCopyWallet);
      if (copyWalletButton == null) {
        break missingId;
      }

      id = R.id.btnExecuteTransfer;
      MaterialButton executeTransferButton = (MaterialButton) ViewFinder.findChildViewById(rootView, R.id.btnExecuteTransfer);
      if (executeTransferButton == null) {
        break missingId;
      }

      id = R.id.btnGenerateTransferCode;
      MaterialButton generateTransferCodeButton = (MaterialButton) ViewFinder.findChildViewById(rootView, R.id.btnGenerateTransferCode);
      if (generateTransferCodeButton == null) {
        break missingId;
      }

      id = R.id.btnOpenInstaPay;
      MaterialButton openInstaPayButton = (MaterialButton) ViewFinder.findChildViewById(rootView, R.id.btnOpenInstaPay);
      if (openInstaPayButton == null) {
        break missingId;
      }

      id = R.id.btnOpenWebPay;
      MaterialButton openWebPayButton = (MaterialButton) ViewFinder.findChildViewById(rootView, R.id.btnOpenWebPay);
      if (openWebPayButton == null) {
        break missingId;
      }

      id = R.id.btnRefreshStatus;
      MaterialButton refreshStatusButton = (MaterialButton) ViewFinder.findChildViewById(rootView, R.id.btnRefreshStatus);
      if (refreshStatusButton == null) {
        break missingId;
      }

      id = R.id.btnShareFingerprint;
      MaterialButton shareFingerprintButton = (MaterialButton) ViewFinder.findChildViewById(rootView, R.id.btnShareFingerprint);
      if (shareFingerprintButton == null) {
        break missingId;
      }

      id = R.id.btnSubmitPayment;
      MaterialButton submitPaymentButton = (MaterialButton) ViewFinder.findChildViewById(rootView, R.id.btnSubmitPayment);
      if (submitPaymentButton == null) {
        break missingId;
      }

      id = R.id.cardExpiryStatus;
      MaterialCardView expiryStatusCard = (MaterialCardView) ViewFinder.findChildViewById(rootView, R.id.cardExpiryStatus);
      if (expiryStatusCard == null) {
        break missingId;
      }

      id = R.id.cardFounder;
      MaterialCardView founderCard = (MaterialCardView) ViewFinder.findChildViewById(rootView, R.id.cardFounder);
      if (founderCard == null) {
        break missingId;
      }

      id = R.id.cardPayManual;
      MaterialCardView payManualCard = (MaterialCardView) ViewFinder.findChildViewById(rootView, R.id.cardPayManual);
      if (payManualCard == null) {
        break missingId;
      }

      id = R.id.cardPayQr;
      MaterialCardView payQrCard = (MaterialCardView) ViewFinder.findChildViewById(rootView, R.id.cardPayQr);
      if (payQrCard == null) {
        break missingId;
      }

      id = R.id.cardPlayPromo;
      MaterialCardView playPromoCard = (MaterialCardView) ViewFinder.findChildViewById(rootView, R.id.cardPlayPromo);
      if (playPromoCard == null) {
        break missingId;
      }

      id = R.id.cardTransfer;
      MaterialCardView transferCard = (MaterialCardView) ViewFinder.findChildViewById(rootView, R.id.cardTransfer);
      if (transferCard == null) {
        break missingId;
      }

      id = R.id.imagePayQr;
      ImageView payQrImage = (ImageView) ViewFinder.findChildViewById(rootView, R.id.imagePayQr);
      if (payQrImage == null) {
        break missingId;
      }

      id = R.id.inputFounderPhone;
      TextInputEditText founderPhoneInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, R.id.inputFounderPhone);
      if (founderPhoneInput == null) {
        break missingId;
      }

      id = R.id.inputPayPhone;
      TextInputEditText payPhoneInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, R.id.inputPayPhone);
      if (payPhoneInput == null) {
        break missingId;
      }

      id = R.id.inputTransferCode;
      TextInputEditText transferCodeInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, R.id.inputTransferCode);
      if (transferCodeInput == null) {
        break missingId;
      }

      id = R.id.inputTransferInPhone;
      TextInputEditText transferInPhoneInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, R.id.inputTransferInPhone);
      if (transferInPhoneInput == null) {
        break missingId;
      }

      id = R.id.inputTransferOutPhone;
      TextInputEditText transferOutPhoneInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, R.id.inputTransferOutPhone);
      if (transferOutPhoneInput == null) {
        break missingId;
      }

      id = R.id.inputTransferRef;
      TextInputEditText transferRefInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, R.id.inputTransferRef);
      if (transferRefInput == null) {
        break missingId;
      }

      id = R.id.layoutTransferOutPhone;
      TextInputLayout transferOutPhoneLayout = (TextInputLayout) ViewFinder.findChildViewById(rootView, R.id.layoutTransferOutPhone);
      if (transferOutPhoneLayout == null) {
        break missingId;
      }

      id = R.id.progressSub;
      ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(rootView, R.id.progressSub);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sectionTransferOut;
      TextView transferOutSectionTitle = (TextView) ViewFinder.findChildViewById(rootView, R.id.sectionTransferOut);
      if (transferOutSectionTitle == null) {
        break missingId;
      }

      id = R.id.textDaysRemainingLarge;
      TextView daysRemainingLargeText = (TextView) ViewFinder.findChildViewById(rootView, R.id.textDaysRemainingLarge);
      if (daysRemainingLargeText == null) {
        break missingId;
      }

      id = R.id.textDeviceFingerprint;
      TextView deviceFingerprintText = (TextView) ViewFinder.findChildViewById(rootView, R.id.textDeviceFingerprint);
      if (deviceFingerprintText == null) {
        break missingId;
      }

      id = R.id.textExpiryDate;
      TextView expiryDateText = (TextView) ViewFinder.findChildViewById(rootView, R.id.textExpiryDate);
      if (expiryDateText == null) {
        break missingId;
      }

      id = R.id.textFounderSlots;
      TextView founderSlotsText = (TextView) ViewFinder.findChildViewById(rootView, R.id.textFounderSlots);
      if (founderSlotsText == null) {
        break missingId;
      }

      id = R.id.textInstaPayNumber;
      TextView instaPayNumberText = (TextView) ViewFinder.findChildViewById(rootView, R.id.textInstaPayNumber);
      if (instaPayNumberText == null) {
        break missingId;
      }

      id = R.id.textPayNum1;
      TextView payNum1Text = (TextView) ViewFinder.findChildViewById(rootView, R.id.textPayNum1);
      if (payNum1Text == null) {
        break missingId;
      }

      id = R.id.textPayNum2;
      TextView payNum2Text = (TextView) ViewFinder.findChildViewById(rootView, R.id.textPayNum2);
      if (payNum2Text == null) {
        break missingId;
      }

      id = R.id.textPayQrUrl;
      TextView payQrUrlText = (TextView) ViewFinder.findChildViewById(rootView, R.id.textPayQrUrl);
      if (payQrUrlText == null) {
        break missingId;
      }

      id = R.id.textPlayPromoBody;
      TextView playPromoBodyText = (TextView) ViewFinder.findChildViewById(rootView, R.id.textPlayPromoBody);
      if (playPromoBodyText == null) {
        break missingId;
      }

      id = R.id.textPlayPromoTitle;
      TextView playPromoTitleText = (TextView) ViewFinder.findChildViewById(rootView, R.id.textPlayPromoTitle);
      if (playPromoTitleText == null) {
        break missingId;
      }

      id = R.id.textPrice;
      TextView priceText = (TextView) ViewFinder.findChildViewById(rootView, R.id.textPrice);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.textRenewalLocked;
      TextView renewalLockedText = (TextView) ViewFinder.findChildViewById(rootView, R.id.textRenewalLocked);
      if (renewalLockedText == null) {
        break missingId;
      }

      id = R.id.textSubHint;
      TextView subHintText = (TextView) ViewFinder.findChildViewById(rootView, R.id.textSubHint);
      if (subHintText == null) {
        break missingId;
      }

      id = R.id.textSubStatus;
      TextView subStatusText = (TextView) ViewFinder.findChildViewById(rootView, R.id.textSubStatus);
      if (subStatusText == null) {
        break missingId;
      }

      id = R.id.textTransferCode;
      TextView transferCodeText = (TextView) ViewFinder.findChildViewById(rootView, R.id.textTransferCode);
      if (transferCodeText == null) {
        break missingId;
      }

      // Last lookup. A missing textWalletNumber is reported only when all forty-three earlier
      // views were found.
      id = R.id.textWalletNumber;
      TextView walletNumberText = (TextView) ViewFinder.findChildViewById(rootView, R.id.textWalletNumber);
      if (walletNumberText == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, so the constructor never gets a null
      // view from this path. The arguments are listed in the constructor's parameter order.
      return new ActivitySubscriptionBinding((ScrollView) rootView, bannerExpiryWarning,
          claimFounderButton, copyFingerprintButton, copyInstaPayButton, copyWalletButton,
          executeTransferButton, generateTransferCodeButton, openInstaPayButton, openWebPayButton,
          refreshStatusButton, shareFingerprintButton, submitPaymentButton, expiryStatusCard,
          founderCard, payManualCard, payQrCard, playPromoCard, transferCard, payQrImage,
          founderPhoneInput, payPhoneInput, transferCodeInput, transferInPhoneInput,
          transferOutPhoneInput, transferRefInput, transferOutPhoneLayout, progressBar,
          transferOutSectionTitle, daysRemainingLargeText, deviceFingerprintText, expiryDateText,
          founderSlotsText, instaPayNumberText, payNum1Text, payNum2Text, payQrUrlText,
          playPromoBodyText, playPromoTitleText, priceText, renewalLockedText, subHintText,
          subStatusText, transferCodeText, walletNumberText);
    }
    // id still holds the lookup that failed. Resources.getResourceName turns it into the full
    // package:type/entry form, for example ending in id/textPrice.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces to callers as a NullPointerException thrown here, carrying that
    // resource name, rather than as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
