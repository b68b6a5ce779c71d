package app.tasks;

import java.util.Map;
import java.util.function.BiConsumer;

import api.DriveThruApi;
import app.payment.DriveInitResult;

/**
 * Asks the pump gateway what the current card may do before a scan: its available balance, the
 * fuels it may take, whether a driver may pay at the pump (else why not) and whether the mileage
 * must be entered.
 */
public class DriveInitTask extends BackgroundTask<DriveInitResult> {

    public DriveInitTask(Runnable started, BiConsumer<DriveInitResult, Throwable> finished) {
        super(started, finished);
    }

    @Override
    protected DriveInitResult work() {
        Map reply = DriveThruApi.post("init", DriveThruApi.cardParams());
        DriveInitResult result = new DriveInitResult();
        result.setValid(DriveThruApi.isSuccess(reply));
        if (!result.isValid()) {
            return result;
        }
        result.setCardAvailable(DriveThruApi.flag(reply, "cardAvailable"));
        result.setBalance(DriveThruApi.number(reply, "cardBalanceFromGateway"));
        result.setAllowedCodes(DriveThruApi.texts(reply, "allowedFuelCodes"));
        result.setAllowedForDriver(DriveThruApi.flag(reply, "allowedForDriver"));
        result.setDisallowedReasons(DriveThruApi.texts(reply, "disallowedReasons"));
        result.setMileageRequired(DriveThruApi.flag(reply, "mileageRequired"));
        return result;
    }
}
