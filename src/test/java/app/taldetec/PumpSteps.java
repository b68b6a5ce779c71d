package app.taldetec;

import app.login.AuthSteps;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import java.lang.reflect.Field;
import ui.Component;
import ui.ScreenDump;

/** Steps of the pay-at-pump tests. */
final class PumpSteps {

    /** The driver's PIN. */
    static final String PIN = "2468";

    private PumpSteps() {
    }

    /** QR text of a drive-thru pump: the company and station codes and the fuelling point. */
    static String pump(String station, String fp) {
        return "{\"company\":\"1000\",\"pj\":\"" + station + "\",\"fp\":\"" + fp + "\"}";
    }

    /** The driver of card 1001 (Serbia) after the PIN and the terms, on the drive-thru home. */
    static AppHarness driverHome() {
        AppHarness app = AuthSteps.driverWithPin(AppHarness.start(), PIN);
        app.tap("NEXT").tap("I agree to the terms of use").tap("I ACCEPT THE TERMS OF USE");
        return app.waitFor("120.000,00 RSD");
    }

    /** Scan and pay, then the pump's QR code read by the camera. */
    static AppHarness scan(AppHarness app, String station, String fp) {
        return app.tap("AND PAY").scan(pump(station, fp));
    }

    /** Types the PIN on the payment's PIN screen and taps its confirm button (which shows no text). */
    static AppHarness pin(AppHarness app, String pin) throws Exception {
        app.waitFor("PIN ENTRY").type("1", pin);
        Field confirm = PinEntryScreen.class.getDeclaredField("confirmButton");
        confirm.setAccessible(true);
        ScreenDump.tap((Component) confirm.get(AppPreferences.getInstance().getConfig()));
        return app.waitIdle();
    }
}
