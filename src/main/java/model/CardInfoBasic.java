/*
 * Carries one card's listing data as text fields, three local flags and an int row id. Most fields
 * have more than one accessor name, each alias forwarding to the one real getter or setter, so a
 * value written through any alias reads back through all of them. setCardId is the only setter
 * with logic: it can fill the row id from the card id, so the order of setId and setCardId decides
 * which id a card ends up with.
 */
package model;

/**
 * One fuel card as listed by the server, and the CardDao row that keeps the favourite card.
 * id is the row id (the server's card id when that is a number); cardId is the server's card id.
 */
public class CardInfoBasic {

    /**
     * Zero means no row id yet; setCardId derives one only while it is zero.
     */
    private int id;
    private String cardId;
    private String cardName;
    private String pan;
    private String platesNo;
    private String cardTypeId;
    private String cardTypeName;
    private String cardTypeCode;
    private String vehicleTypeId;
    private String vehicleTypeName;
    private String vehicleTypeCode;
    /**
     * Balances are kept as text and must be parsed before any arithmetic.
     */
    private String currentCardBalance;
    private String clientCurrentBalance;
    private String cardCurrency;
    private String clientName;
    private String clientCode;
    private String companyCodeId;
    /**
     * These flags start false and change only through their setters; none is derived from the
     * server fields.
     */
    private boolean active;
    private boolean selectedLast;
    private boolean lastViewed;
    private boolean cardSavedByUser;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCardId() {
        return cardId;
    }

    /**
     * A numeric card id also becomes the id of a card that has none yet, so a listed card and the
     * stored favourite card (whose row id is its card id) compare by id.
     */
    public void setCardId(String cardId) {
        this.cardId = cardId;
        // The pattern allows one to nine digits, so the parse stays below the int limit: "12345"
        // gives id 12345 and "007" gives 7, while "1234567890", "-5" or "A12" leave id at 0. An id
        // already set is kept, so a setId called first, or an earlier setCardId, wins; a setId
        // called afterwards replaces the derived value.
        if (id == 0 && cardId != null && cardId.matches("\\d{1,9}")) {
            id = Integer.parseInt(cardId);
        }
    }

    public String getAccountId() {
        return getCardId();
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    /**
     * getName and getUserName both read cardName, the same field setCardHolder writes.
     */
    public String getName() {
        return getCardName();
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    /**
     * getNumber, getCardNumber, setNumber and setCardNumber all route through the pan field.
     */
    public String getNumber() {
        return getPan();
    }

    public void setNumber(String number) {
        setPan(number);
    }

    public String getCardNumber() {
        return getPan();
    }

    public void setCardNumber(String cardNumber) {
        setPan(cardNumber);
    }

    public String getPlatesNo() {
        return platesNo;
    }

    public void setPlatesNo(String platesNo) {
        this.platesNo = platesNo;
    }

    public String getPlates() {
        return getPlatesNo();
    }

    /**
     * getPlates and getRegistrationNumber both read platesNo.
     */
    public String getRegistrationNumber() {
        return getPlatesNo();
    }

    public String getCardTypeId() {
        return cardTypeId;
    }

    public void setCardTypeId(String cardTypeId) {
        this.cardTypeId = cardTypeId;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    /**
     * getCardType and setCardType work on cardTypeName, not on cardTypeId or cardTypeCode.
     */
    public String getCardType() {
        return getCardTypeName();
    }

    public void setCardType(String cardType) {
        setCardTypeName(cardType);
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    public String getVehicleTypeId() {
        return vehicleTypeId;
    }

    public void setVehicleTypeId(String vehicleTypeId) {
        this.vehicleTypeId = vehicleTypeId;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        this.vehicleTypeName = vehicleTypeName;
    }

    /**
     * getVehicleType returns vehicleTypeName, not the id or code.
     */
    public String getVehicleType() {
        return getVehicleTypeName();
    }

    public String getVehicleTypeCode() {
        return vehicleTypeCode;
    }

    public void setVehicleTypeCode(String vehicleTypeCode) {
        this.vehicleTypeCode = vehicleTypeCode;
    }

    public String getCurrentCardBalance() {
        return currentCardBalance;
    }

    public void setCurrentCardBalance(String currentCardBalance) {
        this.currentCardBalance = currentCardBalance;
    }

    public String getClientCurrentBalance() {
        return clientCurrentBalance;
    }

    public void setClientCurrentBalance(String clientCurrentBalance) {
        this.clientCurrentBalance = clientCurrentBalance;
    }

    public String getCardCurrency() {
        return cardCurrency;
    }

    public void setCardCurrency(String cardCurrency) {
        this.cardCurrency = cardCurrency;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /** The card's user: its personalization name. */
    public String getUserName() {
        return getCardName();
    }

    public void setCardHolder(String cardHolder) {
        setCardName(cardHolder);
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    /**
     * setCustomerId writes clientCode and setCompanyCode writes companyCodeId, the same fields
     * their direct setters use.
     */
    public void setCustomerId(String customerId) {
        setClientCode(customerId);
    }

    public String getCompanyCodeId() {
        return companyCodeId;
    }

    public void setCompanyCodeId(String companyCodeId) {
        this.companyCodeId = companyCodeId;
    }

    public void setCompanyCode(String companyCode) {
        setCompanyCodeId(companyCode);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isSelectedLast() {
        return selectedLast;
    }

    public void setSelectedLast(boolean selectedLast) {
        this.selectedLast = selectedLast;
    }

    public boolean isLastViewed() {
        return lastViewed;
    }

    public void setLastViewed(boolean lastViewed) {
        this.lastViewed = lastViewed;
    }

    public boolean isCardSavedByUser() {
        return cardSavedByUser;
    }

    public void setCardSavedByUser(boolean cardSavedByUser) {
        this.cardSavedByUser = cardSavedByUser;
    }
}
