package app.payment;

import java.util.ArrayList;
import java.util.List;

import model.DerivativeData;

/**
 * The outcome of scanning a pump's QR code: the order opened for it (id, total, lines), the
 * station and pump, whether the card balance must be checked, or the error.
 */
public class TransactionResult {

    /** The station and fuelling point (pump) the scanned code belongs to. */
    public static class Station {

        private final String name;
        private final String fuelingPoint;

        public Station(String name, String fuelingPoint) {
            this.name = name;
            this.fuelingPoint = fuelingPoint;
        }

        public String getName() {
            return name;
        }

        public String getFuelingPoint() {
            return fuelingPoint;
        }
    }

    private boolean success;
    private String errorCode;
    private String orderId;
    private double total;
    private Station station;
    private boolean balanceRequired;
    private List<DerivativeData> transactionData = new ArrayList<>();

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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public boolean isBalanceRequired() {
        return balanceRequired;
    }

    public void setBalanceRequired(boolean balanceRequired) {
        this.balanceRequired = balanceRequired;
    }

    public List<DerivativeData> getTransactionData() {
        return transactionData;
    }

    public void setTransactionData(List<DerivativeData> transactionData) {
        this.transactionData = transactionData;
    }
}
