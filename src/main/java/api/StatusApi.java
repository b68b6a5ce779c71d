package api;

import java.util.Map;

import app.error.MessagedAppException;
import request.RequestParams;
import transaction.TransactionStatus;

/**
 * Asks the pump gateway how the pouring of an order stands.
 */
public class StatusApi {

    /**
     * The order's status: successful with no lines while fuel is still pouring, successful with
     * the poured lines once the fuelling is done, or failed with the gateway's error code. Null
     * when the gateway knows no transaction for the order. A reply that cannot be read is thrown
     * as MessagedAppException, so the caller may ask again.
     */
    public TransactionStatus getTransactionStatus(String orderId) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        Map reply;
        try {
            reply = DriveThruApi.post("transactionStatus", params);
        } catch (NetworkException | ApiException | params.RequestFailedException e) {
            throw new MessagedAppException("drive_thru_status", "Transaction status not available: " + e.getMessage());
        }
        if (!DriveThruApi.isSuccess(reply)) {
            throw new MessagedAppException("drive_thru_status", "Transaction status refused: " + DriveThruApi.text(reply, "errorMessage"));
        }
        if (!DriveThruApi.flag(reply, "transactionFound")) {
            return null;
        }
        TransactionStatus status = new TransactionStatus();
        status.setSuccessful(DriveThruApi.flag(reply, "successful"));
        status.setErrorCode(DriveThruApi.text(reply, "errorCode"));
        status.getTransactionDataList().addAll(DriveThruApi.lines(reply, "transactionDataList"));
        return status;
    }
}
