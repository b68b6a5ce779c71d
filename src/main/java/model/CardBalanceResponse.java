package model;

/**
 * The card balance as the payment gateway reports it.
 */
public class CardBalanceResponse {

    private boolean success;
    private double errorCode;
    private String message;
    private String cardCurrency;
    private double cardBalanceFromGateway;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorCode(double errorCode) {
        this.errorCode = errorCode;
    }

    /** The text shown instead of the balance when the balance could not be read. */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCardCurrency(String cardCurrency) {
        this.cardCurrency = cardCurrency;
    }

    public String getCurrencyCode() {
        return cardCurrency;
    }

    public void setCardBalanceFromGateway(double cardBalanceFromGateway) {
        this.cardBalanceFromGateway = cardBalanceFromGateway;
    }

    public double getAmount() {
        return cardBalanceFromGateway;
    }
}
