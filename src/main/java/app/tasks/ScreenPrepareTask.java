package app.tasks;

import com.lorvetro.cms.AppPreferences;
import com.lorvetro.cms.AppPreferences.AfterPinScreen;

import app.display.DisplayFormatter;
import app.order.FuelOrder;
import logging.Logger;
import storage.OrderJsonStore;

/**
 * Prepares the screen the PIN login leads to. A pay-at-pump screen is rebuilt from the stored
 * order; when that order is missing or unreadable, the route goes back to the region's start
 * screen instead.
 */
public class ScreenPrepareTask {

    public void execute() {
        AfterPinScreen next = AppPreferences.getInstance().getActivityAfterEnterPin();
        if (next == null || !next.name().startsWith("DRIVE_THRU_")) {
            return;
        }
        String json = new OrderJsonStore().load();
        try {
            if (json != null && !json.isEmpty() && FuelOrder.fromString(json) != null) {
                return;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        Logger.info("No stored pay-at-pump order for " + next + ", the PIN leads to the start screen.");
        AppPreferences.getInstance().setActivityAfterEnterPin(DisplayFormatter.defaultScreen());
    }
}
