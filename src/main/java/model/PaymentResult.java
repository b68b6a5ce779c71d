/*
 * Collects a payment's outcome in plain fields filled by setters; until set, success is false and
 * the total amount is 0.0.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of paying a pay-at-pump order: success or the error, and the final amount and lines.
 */
public class PaymentResult {

    private boolean success;
    private String errorCode;
    private String errorMessage;
    private double orderTotalAmount;
    private String currency;
    /**
     * Starts as an empty list, so a result without lines reads back empty rather than null;
     * setTransactionDataList stores the list it is given, null included.
     */
    private List<DerivativeData> transactionDataList = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public double getOrderTotalAmount() {
        return orderTotalAmount;
    }

    public void setOrderTotalAmount(double orderTotalAmount) {
        this.orderTotalAmount = orderTotalAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Returns the held list itself, so adding to it changes this result.
     */
    public List<DerivativeData> getTransactionDataList() {
        return transactionDataList;
    }

    public void setTransactionDataList(List<DerivativeData> transactionDataList) {
        this.transactionDataList = transactionDataList;
    }
}
