package app.taldetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 15, job 4: mileage and PIN, then pay: the success screen's products and totals, a
 * refusal's message and code, and three wrong PINs ending it.
 */
@RunWith(RobolectricTestRunner.class)
public class PumpPaymentTest {

    @Test
    public void payAfterMileageAndPin() throws Exception {
        AppHarness app = PumpSteps.driverHome();

        // a car that has poured already: straight to the payment
        PumpSteps.scan(app, "101", "4").waitFor("IS FINISHED").tap("PAY");
        // a mileage that is no whole number asks for the mileage again
        app.waitFor("Enter the amount of mileage traveled").type("Mileage", "15230.5").tap("PAY")
                .waitFor("Enter the amount of mileage traveled");
        assertFalse(app.screen().contains("PIN ENTRY"));
        app.type("Mileage", "15230").tap("PAY");
        PumpSteps.pin(app, "1111").waitFor("remaining");
        // a second wrong PIN shows the new count alone
        PumpSteps.pin(app, "2222").waitFor("The entered PIN is incorrect.");
        assertEquals(1, app.screen().split("attempts:", -1).length - 1);
        PumpSteps.pin(app, PumpSteps.PIN).waitFor("SUCCESSFUL");
        String success = app.screen();
        assertTrue(success.contains("finish_puring_derivative_07000.png"));
        assertTrue(success.contains("55,00 l"));
        assertTrue(AuthSteps.logged("members/driveThru/pay {\"cardNumber\":\"7825010012345671\",\"orderId\":\"DT-100001\",\"mileage\":15230"));

        // 800 l are more than the card's funds: the server's refusal
        app.tap("FINISH").waitFor("109.005,50 RSD");
        PumpSteps.scan(app, "106", "3").waitFor("IS FINISHED").type("Mileage", "15400").tap("PAY");
        PumpSteps.pin(app, PumpSteps.PIN).waitFor("UNSUCCESSFUL PAYMENT");
        assertTrue(app.screen().contains("DT_009: There are not enough funds on the card."));

        // three wrong PINs, also with the PIN screen left and opened again: back to the choice of position
        app.tap("PAY AT THE CASH").waitFor("AND PAY");
        PumpSteps.scan(app, "101", "1").waitFor("IS FINISHED").type("Mileage", "15500").tap("PAY");
        PumpSteps.pin(app, "1111");
        PumpSteps.pin(app, "2222");
        app.tap("drive_thru_back_icon.png").tap("PAY");
        PumpSteps.pin(app, "3333").waitFor("Manager");
        assertTrue(AuthSteps.count("driveThru/pay", "") == 2);
    }
}
