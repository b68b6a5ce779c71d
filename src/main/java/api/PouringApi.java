package api;

import java.util.Map;

import request.RequestParams;

/**
 * Commands to the pump gateway for an open order: stop the pouring, or give up the payment.
 */
public class PouringApi {

    /** Commands to the pump. */
    public enum PouringCommand {
        CANCEL_PURING
    }

    /** Actions on the order's payment. */
    public enum Action {
        CANCEL_PAY
    }

    /** Sends the command for the order; true when the gateway took it. */
    public boolean sendCommand(String orderId, PouringCommand command) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("command", command.name());
        Map reply = DriveThruApi.post("pouringCommand", params);
        return DriveThruApi.isSuccess(reply);
    }

    /** Applies the payment action to the order; true when the gateway took it. */
    public boolean cancelPayment(String orderId, Action action) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("action", action.name());
        Map reply = DriveThruApi.post("paymentAction", params);
        return DriveThruApi.isSuccess(reply);
    }
}
