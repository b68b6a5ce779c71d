package transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a pouring in progress: whether it went well so far, the error, and the lines poured.
 */
public class TransactionStatus {

    private boolean successful;
    private String errorCode;
    private List<model.DerivativeData> transactionDataList = new ArrayList<>();

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<model.DerivativeData> getTransactionDataList() {
        return transactionDataList;
    }

    public void setTransactionDataList(List<model.DerivativeData> transactionDataList) {
        this.transactionDataList = transactionDataList;
    }
}
