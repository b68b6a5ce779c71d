package tasks;

import java.util.Map;
import java.util.function.BiConsumer;

import api.DriveThruApi;
import app.order.FuelOrder;
import app.tasks.BackgroundTask;
import model.PaymentResult;
import request.RequestParams;

/**
 * Pays the order with the current card: the gateway charges the poured lines (with the mileage
 * when one was entered) and answers with the final lines, total and currency, or the error.
 */
public class PaymentTask extends BackgroundTask<PaymentResult> {

    private final FuelOrder order;

    public PaymentTask(FuelOrder order, Runnable progress, BiConsumer<PaymentResult, Throwable> finished) {
        super(progress, finished);
        this.order = order;
    }

    @Override
    protected PaymentResult work() {
        RequestParams params = DriveThruApi.cardParams();
        params.put("orderId", order.getOrderId());
        params.put("mileage", order.getMileage());
        Map reply = DriveThruApi.post("pay", params);
        PaymentResult result = new PaymentResult();
        result.setSuccess(DriveThruApi.isSuccess(reply));
        if (!result.isSuccess()) {
            result.setErrorCode(DriveThruApi.text(reply, "errorCode"));
            result.setErrorMessage(DriveThruApi.text(reply, "errorMessage"));
            return result;
        }
        Double total = DriveThruApi.number(reply, "orderTotalAmount");
        result.setOrderTotalAmount(total == null ? 0 : total);
        result.setCurrency(DriveThruApi.text(reply, "currency"));
        result.setTransactionDataList(DriveThruApi.lines(reply, "transactionDataList"));
        return result;
    }
}
