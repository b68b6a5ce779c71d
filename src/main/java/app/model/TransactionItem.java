/*
 * Carries one card transaction as plain fields filled through setters, many of them with no getter
 * here. The screens read a smaller set through getters named for what they show, and those names
 * do not match the fields: getAmount returns total while getQuantity returns amount,
 * getPricePerLiter returns price and getQrCode returns the invoice URL. A change to any field or
 * getter must keep these pairings, or a screen will show one figure under another's label.
 */
package app.model;

import java.util.Date;

/**
 * One card transaction. amount is the quantity poured (litres or kg), price the price per unit and
 * total what was charged, in currency.
 */
public class TransactionItem {

    private String clientName;
    private String clientSapCode;
    private String cardNumber;
    private String countryName;
    private String petrolStationBasicInfo;
    private String transactionId;
    private String approvalCode;
    /**
     * The setter stores the Date reference and getDate returns it, so a caller that changes that
     * Date changes this item too.
     */
    private Date transactionDate;
    private String cardOwnerName;
    private String plateNumber;
    private String billNumber;
    /**
     * Mileage is kept as the text given, not as a number, so no parsing or unit check happens
     * here.
     */
    private String mileageString;
    private String productName;
    /**
     * Read back through getQuantity, as getAmount returns total instead.
     */
    private double amount;
    /**
     * Set but not read anywhere here; getQuantity returns amount, not this weight.
     */
    private double amountInKg;
    private double discount;
    /**
     * The terminal figures are kept apart from price and total; only price and total have getters.
     */
    private double priceOnTerminal;
    private double price;
    private double totalOnTerminal;
    /**
     * Stored as set and never computed here: 10 litres at a price of 1.5 gives amount 10 and price
     * 1.5, but nothing checks that total is 15.
     */
    private double total;
    private String currency;
    private String fuelingCountry;
    private String mediaType;
    /**
     * False until set.
     */
    private boolean outOfTankFueling;
    private String fiscalInvoiceUrl;

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientSapCode(String clientSapCode) {
        this.clientSapCode = clientSapCode;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountry() {
        return countryName;
    }

    public void setPetrolStationBasicInfo(String petrolStationBasicInfo) {
        this.petrolStationBasicInfo = petrolStationBasicInfo;
    }

    public String getStationName() {
        return petrolStationBasicInfo;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public Date getDate() {
        return transactionDate;
    }

    public void setCardOwnerName(String cardOwnerName) {
        this.cardOwnerName = cardOwnerName;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getRegistration() {
        return plateNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public void setMileageString(String mileageString) {
        this.mileageString = mileageString;
    }

    public String getMileage() {
        return mileageString;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getQuantity() {
        return amount;
    }

    public void setAmountInKg(double amountInKg) {
        this.amountInKg = amountInKg;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setPriceOnTerminal(double priceOnTerminal) {
        this.priceOnTerminal = priceOnTerminal;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPricePerLiter() {
        return price;
    }

    public void setTotalOnTerminal(double totalOnTerminal) {
        this.totalOnTerminal = totalOnTerminal;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    /** The charged amount in currency (the total), shown with getCurrency(). */
    public double getAmount() {
        return total;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setFuelingCountry(String fuelingCountry) {
        this.fuelingCountry = fuelingCountry;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Returns mediaType as given.
     */
    public String getPaymentWay() {
        return mediaType;
    }

    public void setOutOfTankFueling(boolean outOfTankFueling) {
        this.outOfTankFueling = outOfTankFueling;
    }

    public void setFiscalInvoiceUrl(String fiscalInvoiceUrl) {
        this.fiscalInvoiceUrl = fiscalInvoiceUrl;
    }

    /**
     * Returns the invoice URL as it was set; no QR image is made here.
     */
    public String getQrCode() {
        return fiscalInvoiceUrl;
    }
}
