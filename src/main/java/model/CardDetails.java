/*
 * Holds the details reply for one card in setters and getters, with the nested CardSettings
 * reachable through three getters that all return the same object. Several getters carry names
 * unlike their fields, so trace the field each one returns before using it. equals compares every
 * field, while hashCode mixes only two of them, which still keeps equal details hashing alike.
 */
package model;

import java.util.Objects;

/**
 * The full details of one card: the group fields of the reply's "data" and the card settings
 * (which hold the CardInfoBasic). Two details are equal when all their values are equal, so an
 * empty reply equals new CardDetails().
 */
public class CardDetails {

    /**
     * Every field keeps the text as sent and stays null until its setter runs; flags such as
     * consultGoodsLimits are strings, not booleans.
     */
    private String groupValidFrom;
    private String groupValidTo;
    private String idNo;
    private String cardPersonalization;
    private String note;
    private String tagUnit;
    private String inactivityReason;
    private String companyCodeId;
    private String consultGoodsLimits;
    private String consultTimeLimits;
    private String consultLimitsAndConsumptions;
    private CardSettings settings;

    public void setGroupValidFrom(String groupValidFrom) {
        this.groupValidFrom = groupValidFrom;
    }

    public void setGroupValidTo(String groupValidTo) {
        this.groupValidTo = groupValidTo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setCardPersonalization(String cardPersonalization) {
        this.cardPersonalization = cardPersonalization;
    }

    public String getPersonalized() {
        return cardPersonalization;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTagUnit(String tagUnit) {
        this.tagUnit = tagUnit;
    }

    public String getDeviceTag() {
        return tagUnit;
    }

    public void setInactivityReason(String inactivityReason) {
        this.inactivityReason = inactivityReason;
    }

    public String getDeactivationReasonId() {
        return inactivityReason;
    }

    public String getCompanyCodeId() {
        return companyCodeId;
    }

    public void setCompanyCodeId(String companyCodeId) {
        this.companyCodeId = companyCodeId;
    }

    public void setConsultGoodsLimits(String consultGoodsLimits) {
        this.consultGoodsLimits = consultGoodsLimits;
    }

    /**
     * getHasProductLimits returns consultGoodsLimits and getHasLimits returns
     * consultLimitsAndConsumptions, both as raw text.
     */
    public String getHasProductLimits() {
        return consultGoodsLimits;
    }

    public void setConsultTimeLimits(String consultTimeLimits) {
        this.consultTimeLimits = consultTimeLimits;
    }

    public void setConsultLimitsAndConsumptions(String consultLimitsAndConsumptions) {
        this.consultLimitsAndConsumptions = consultLimitsAndConsumptions;
    }

    public String getHasLimits() {
        return consultLimitsAndConsumptions;
    }

    public void setSettings(CardSettings settings) {
        this.settings = settings;
    }

    /**
     * getResult, getCardData and getAccount each return the settings field, so a change to it
     * shows through all three.
     */
    public CardSettings getResult() {
        return settings;
    }

    public CardSettings getCardData() {
        return settings;
    }

    public CardSettings getAccount() {
        return settings;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CardDetails)) {
            return false;
        }
        CardDetails other = (CardDetails) o;
        // Settings are compared with Objects.equals; CardSettings declares no equals of its own,
        // so two details match there only when both settings are null or are the same object.
        return Objects.equals(groupValidFrom, other.groupValidFrom) && Objects.equals(groupValidTo, other.groupValidTo)
                && Objects.equals(idNo, other.idNo) && Objects.equals(cardPersonalization, other.cardPersonalization)
                && Objects.equals(note, other.note) && Objects.equals(tagUnit, other.tagUnit)
                && Objects.equals(inactivityReason, other.inactivityReason)
                && Objects.equals(companyCodeId, other.companyCodeId)
                && Objects.equals(consultGoodsLimits, other.consultGoodsLimits)
                && Objects.equals(consultTimeLimits, other.consultTimeLimits)
                && Objects.equals(consultLimitsAndConsumptions, other.consultLimitsAndConsumptions)
                && Objects.equals(settings, other.settings);
    }

    @Override
    public int hashCode() {
        // Uses only idNo and companyCodeId; equal details share these two values and so share a
        // hash, while details that differ only elsewhere, for example in note, hash alike and are
        // told apart by equals.
        return Objects.hash(idNo, companyCodeId);
    }
}
