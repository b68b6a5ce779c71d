/*
 * Holds the pay-at-pump check for a card as setter-filled flags, a balance and two code lists, and
 * every getter returns the stored value as is.
 */
package app.payment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the pay-at-pump service allows the current card before a scan: the balance, the fuels allowed and, for a driver who may not pay, the reasons.
 */
public class DriveInitResult {

    private boolean valid;
    private boolean cardAvailable;
    /**
     * Boxed, so it is null until set and a missing balance differs from a zero one; unboxing a
     * null throws.
     */
    private Double balance;
    /**
     * Both lists start empty rather than null, so a result with no codes reads as empty; the
     * getters return the live lists, so adding to them changes this result, and a setter can
     * replace them.
     */
    private List<String> allowedCodes = new ArrayList<>();
    /**
     * False until set, so a result never filled reads as not allowed.
     */
    private boolean allowedForDriver;
    private List<String> disallowedReasons = new ArrayList<>();
    /**
     * False until set.
     */
    private boolean mileageRequired;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isCardAvailable() {
        return cardAvailable;
    }

    public void setCardAvailable(boolean cardAvailable) {
        this.cardAvailable = cardAvailable;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public List<String> getAllowedCodes() {
        return allowedCodes;
    }

    public void setAllowedCodes(List<String> allowedCodes) {
        this.allowedCodes = allowedCodes;
    }

    public boolean isAllowedForDriver() {
        return allowedForDriver;
    }

    public void setAllowedForDriver(boolean allowedForDriver) {
        this.allowedForDriver = allowedForDriver;
    }

    public List<String> getDisallowedReasons() {
        return disallowedReasons;
    }

    public void setDisallowedReasons(List<String> disallowedReasons) {
        this.disallowedReasons = disallowedReasons;
    }

    public boolean isMileageRequired() {
        return mileageRequired;
    }

    public void setMileageRequired(boolean mileageRequired) {
        this.mileageRequired = mileageRequired;
    }
}
