/*
 * Immutable value type holding fifteen fields of an access and subscription status, with equality,
 * hashing and a text form built from every field. equals checks the fields in declaration order
 * and stops at the first difference. It compares the nullable Integer and String fields and
 * paymentNumbers through ObdUtils.equalsNullSafe. hashCode folds the same fields in the same order
 * with multiplier 31. The constructor rejects a null paymentNumbers; no other argument is checked.
 */
package app.core;

import java.util.List;

public final class DeviceStatus {
    public final boolean accessActive;
    public final String kind;
    /**
     * Nullable; a null value adds 0 in hashCode and is compared null-safely in equals.
     */
    public final Integer daysLeft;
    public final int founderSlotsRemaining;
    public final boolean foundersFull;
    public final int subscriptionPriceEgp;
    /**
     * Non-null after construction, which lets hashCode call its hashCode directly; the list is
     * stored as passed, not copied.
     */
    public final List<String> paymentNumbers;
    public final boolean trialActive;
    /**
     * Nullable, like daysUntilRenewalOpens and playPromoEndsAt; each adds 0 to the hash when null.
     */
    public final String accessEndsAt;
    public final boolean canRenew;
    public final Integer daysUntilRenewalOpens;
    public final int renewalWindowDays;
    public final boolean playPromoActive;
    public final String playPromoEndsAt;
    public final boolean localPaymentsEnabled;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceStatus)) {
            return false;
        }
        DeviceStatus deviceStatus = (DeviceStatus) obj;
        if (this.accessActive != deviceStatus.accessActive) {
            return false;
        }
        // kind is compared with kind.equals, so equals needs a non-null kind on this object.
        if (!this.kind.equals(deviceStatus.kind)) {
            return false;
        }
        // Null-safe, so two null daysLeft values count as equal.
        if (!ObdUtils.equalsNullSafe(this.daysLeft, deviceStatus.daysLeft)) {
            return false;
        }
        if (this.founderSlotsRemaining != deviceStatus.founderSlotsRemaining) {
            return false;
        }
        if (this.foundersFull != deviceStatus.foundersFull) {
            return false;
        }
        if (this.subscriptionPriceEgp != deviceStatus.subscriptionPriceEgp) {
            return false;
        }
        if (!ObdUtils.equalsNullSafe(this.paymentNumbers, deviceStatus.paymentNumbers)) {
            return false;
        }
        if (this.trialActive != deviceStatus.trialActive) {
            return false;
        }
        if (!ObdUtils.equalsNullSafe(this.accessEndsAt, deviceStatus.accessEndsAt)) {
            return false;
        }
        if (this.canRenew != deviceStatus.canRenew) {
            return false;
        }
        if (!ObdUtils.equalsNullSafe(this.daysUntilRenewalOpens, deviceStatus.daysUntilRenewalOpens)) {
            return false;
        }
        if (this.renewalWindowDays != deviceStatus.renewalWindowDays) {
            return false;
        }
        if (this.playPromoActive != deviceStatus.playPromoActive) {
            return false;
        }
        if (!ObdUtils.equalsNullSafe(this.playPromoEndsAt, deviceStatus.playPromoEndsAt)) {
            return false;
        }
        // The last field checked; its result decides equality once all earlier fields match.
        return this.localPaymentsEnabled == deviceStatus.localPaymentsEnabled;
    }

    @Override
    public final int hashCode() {
        // The chain starts from the accessActive hash times 31, e.g. true gives 1231 * 31 = 38161,
        // before kind is folded in.
        int withKind = HashUtils.hashString(Boolean.hashCode(this.accessActive) * 31, 31, this.kind);
        Integer daysLeft = this.daysLeft;
        // A null daysLeft adds 0, then the running value is multiplied by 31 for the next field.
        int withDaysLeft = (withKind + (daysLeft == null ? 0 : daysLeft.hashCode())) * 31;
        int withFoundersFull = HashUtils.hashBoolean(HashUtils.hashInt(this.founderSlotsRemaining, withDaysLeft, 31), 31, this.foundersFull);
        int withPrice = HashUtils.hashInt(this.subscriptionPriceEgp, withFoundersFull, 31);
        // paymentNumbers is hashed without a null check, relying on the constructor's guard.
        int withTrial = HashUtils.hashBoolean((this.paymentNumbers.hashCode() + withPrice) * 31, 31, this.trialActive);
        String accessEndsAt = this.accessEndsAt;
        int withCanRenew = HashUtils.hashBoolean((withTrial + (accessEndsAt == null ? 0 : accessEndsAt.hashCode())) * 31, 31, this.canRenew);
        Integer daysUntilRenewalOpens = this.daysUntilRenewalOpens;
        int withRenewalOpens = (withCanRenew + (daysUntilRenewalOpens == null ? 0 : daysUntilRenewalOpens.hashCode())) * 31;
        int withPromo = HashUtils.hashBoolean(HashUtils.hashInt(this.renewalWindowDays, withRenewalOpens, 31), 31, this.playPromoActive);
        String playPromoEndsAt = this.playPromoEndsAt;
        int withPromoEnd = (withPromo + (playPromoEndsAt != null ? playPromoEndsAt.hashCode() : 0)) * 31;
        // The last field is added without a further multiply, closing the chain.
        return Boolean.hashCode(this.localPaymentsEnabled) + withPromoEnd;
    }

    @Override
    public final String toString() {
        // Lists every field in declaration order inside DeviceStatus(...).
        return "DeviceStatus(accessActive=" + this.accessActive + ", kind=" + this.kind + ", daysLeft=" + this.daysLeft + ", founderSlotsRemaining=" + this.founderSlotsRemaining + ", foundersFull=" + this.foundersFull + ", subscriptionPriceEgp=" + this.subscriptionPriceEgp + ", paymentNumbers=" + this.paymentNumbers + ", trialActive=" + this.trialActive + ", accessEndsAt=" + this.accessEndsAt + ", canRenew=" + this.canRenew + ", daysUntilRenewalOpens=" + this.daysUntilRenewalOpens + ", renewalWindowDays=" + this.renewalWindowDays + ", playPromoActive=" + this.playPromoActive + ", playPromoEndsAt=" + this.playPromoEndsAt + ", localPaymentsEnabled=" + this.localPaymentsEnabled + ')';
    }

    public DeviceStatus(boolean accessActive, String kind, Integer daysLeft, int founderSlotsRemaining, boolean foundersFull, int subscriptionPriceEgp, List paymentNumbers, boolean trialActive, String accessEndsAt, boolean canRenew, Integer daysUntilRenewalOpens, int renewalWindowDays, boolean playPromoActive, String playPromoEndsAt, boolean localPaymentsEnabled) {
        // A null paymentNumbers fails here, before any field is assigned.
        ObdUtils.checkParameterNotNull(paymentNumbers, "paymentNumbers");
        this.accessActive = accessActive;
        this.kind = kind;
        this.daysLeft = daysLeft;
        this.founderSlotsRemaining = founderSlotsRemaining;
        this.foundersFull = foundersFull;
        this.subscriptionPriceEgp = subscriptionPriceEgp;
        this.paymentNumbers = paymentNumbers;
        this.trialActive = trialActive;
        this.accessEndsAt = accessEndsAt;
        this.canRenew = canRenew;
        this.daysUntilRenewalOpens = daysUntilRenewalOpens;
        this.renewalWindowDays = renewalWindowDays;
        this.playPromoActive = playPromoActive;
        this.playPromoEndsAt = playPromoEndsAt;
        this.localPaymentsEnabled = localPaymentsEnabled;
    }

}
