/*
 * Stores the settings reply as text fields plus the nested CardInfoBasic, filled through setters
 * and read through a few renamed getters. It declares no equals or hashCode, so two settings
 * compare by identity.
 */
package model;

/**
 * The settings part of a card's details ("data" of the details reply), with the card itself.
 * Flags and dates are kept as the text the server sent ("true"/"false").
 */
public class CardSettings {

    /**
     * Flag fields keep the server text, so a test must compare strings such as "true" rather than
     * read a boolean; each stays null until its setter runs.
     */
    private String resetPinAllowed;
    private String outOfTankAllowed;
    private String mileage;
    private String clientName;
    private String clientSapCode;
    private String clientCurrentBalance;
    private String useOtherClientBalanceName;
    private String clientBlocked;
    private String cardGroupName;
    private String cardGroupBlocked;
    private String cardValidFrom;
    private String cardValidTo;
    private CardInfoBasic cardInfoBasic;

    public void setResetPinAllowed(String resetPinAllowed) {
        this.resetPinAllowed = resetPinAllowed;
    }

    public void setOutOfTankAllowed(String outOfTankAllowed) {
        this.outOfTankAllowed = outOfTankAllowed;
    }

    /**
     * Returns outOfTankAllowed as the raw text, unparsed.
     */
    public String getOutOfTank() {
        return outOfTankAllowed;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientSapCode(String clientSapCode) {
        this.clientSapCode = clientSapCode;
    }

    /** The client's company (SAP) code. */
    public String getCompanyCode() {
        return clientSapCode;
    }

    public void setClientCurrentBalance(String clientCurrentBalance) {
        this.clientCurrentBalance = clientCurrentBalance;
    }

    public void setUseOtherClientBalanceName(String useOtherClientBalanceName) {
        this.useOtherClientBalanceName = useOtherClientBalanceName;
    }

    /**
     * getUsingFunds returns useOtherClientBalanceName as sent.
     */
    public String getUsingFunds() {
        return useOtherClientBalanceName;
    }

    public void setClientBlocked(String clientBlocked) {
        this.clientBlocked = clientBlocked;
    }

    public void setCardGroupName(String cardGroupName) {
        this.cardGroupName = cardGroupName;
    }

    /**
     * getGroupName returns cardGroupName.
     */
    public String getGroupName() {
        return cardGroupName;
    }

    public void setCardGroupBlocked(String cardGroupBlocked) {
        this.cardGroupBlocked = cardGroupBlocked;
    }

    public void setCardValidFrom(String cardValidFrom) {
        this.cardValidFrom = cardValidFrom;
    }

    public void setCardValidTo(String cardValidTo) {
        this.cardValidTo = cardValidTo;
    }

    public void setCardInfoBasic(CardInfoBasic cardInfoBasic) {
        this.cardInfoBasic = cardInfoBasic;
    }

    /**
     * setCardInfo and setCardInfoBasic write the same field, which getCard returns; the card
     * object is kept by reference, so later changes to it show here.
     */
    public void setCardInfo(CardInfoBasic cardInfo) {
        setCardInfoBasic(cardInfo);
    }

    public CardInfoBasic getCard() {
        return cardInfoBasic;
    }
}
