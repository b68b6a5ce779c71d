package app.taldetec;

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
        app.waitFor("Enter the amount of mileage traveled").type("Mileage", "15230").tap("PAY");
        PumpSteps.pin(app, "1111").waitFor("remaining");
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

        // three wrong PINs: back to the choice of position
        app.tap("PAY AT THE CASH").waitFor("AND PAY");
        PumpSteps.scan(app, "101", "1").waitFor("IS FINISHED").type("Mileage", "15500").tap("PAY");
        PumpSteps.pin(app, "1111");
        PumpSteps.pin(app, "2222");
        PumpSteps.pin(app, "3333").waitFor("Manager");
        assertTrue(AuthSteps.count("driveThru/pay", "") == 2);
    }
}
