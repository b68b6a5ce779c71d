/*
 * Runs on its own thread through BackgroundTask: posts the card parameters plus the scanned QR
 * text to the gateway's "startTransaction" call and turns the reply map into a TransactionResult.
 * The success flag and error code are always copied. The station is copied whenever the reply
 * names one, and the order fields only when the reply reports success.
 */
package app.tasks;

import java.util.Map;
import java.util.function.BiConsumer;

import api.DriveThruApi;
import app.payment.TransactionResult;
import request.RequestParams;

/**
 * Hands the scanned QR text of a pump to the gateway, which identifies the station and the
 * fuelling point and opens an order for the current card.
 */
public class ScanProcessTask extends BackgroundTask<TransactionResult> {

    private final String qrCode;

    public ScanProcessTask(String qrCode, Runnable started, BiConsumer<TransactionResult, Throwable> finished) {
        super(started, finished);
        this.qrCode = qrCode;
    }

    @Override
    protected TransactionResult work() {
        RequestParams params = DriveThruApi.cardParams();
        params.put("qrCode", qrCode);
        Map reply = DriveThruApi.post("startTransaction", params);
        TransactionResult result = new TransactionResult();
        result.setSuccess(DriveThruApi.isSuccess(reply));
        result.setErrorCode(DriveThruApi.text(reply, "errorCode"));
        // The station is filled whenever the reply carries a station name, even when the reply
        // reports a failure.
        if (reply.containsKey("gasStationName")) {
            result.setStation(new TransactionResult.Station(DriveThruApi.text(reply, "gasStationName"),
                    DriveThruApi.text(reply, "gasStationFuelingPoint")));
        }
        if (result.isSuccess()) {
            result.setOrderId(DriveThruApi.text(reply, "orderId"));
            Double total = DriveThruApi.number(reply, "orderTotalAmount");
            // A reply with no total gives a total of 0 rather than null.
            result.setTotal(total == null ? 0 : total);
            result.setBalanceRequired(DriveThruApi.flag(reply, "balanceRequired"));
            result.setTransactionData(DriveThruApi.lines(reply, "transactionDataList"));
        }
        return result;
    }
}
