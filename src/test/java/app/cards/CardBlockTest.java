package app.cards;

import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 8, job 3: the manager blocks a card with a reason from the server's list and unblocks it;
 * the server keeps the state and the details and the list show it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardBlockTest {

    @Test
    public void blocksWithAReasonAndUnblocks() {
        AppHarness app = CardSteps.managerCardDetails();
        app.tap("Block card").waitFor("Employee left the company");
        app.tap("Card stolen").waitFor("Unblock card");
        assertTrue(app.screen().contains("Blocked"));
        assertTrue(AuthSteps.logged("card 7825010012345671 blocked"));

        // the list, searched again, has the server's state
        app.back().waitFor("STATUS");
        assertTrue(app.screen().contains("Blocked"));

        app.tap(CardSteps.CARD).tap("Unblock card").waitFor("Block card");
        assertTrue(AuthSteps.logged("card 7825010012345671 unblocked"));
        assertTrue(app.screen().contains("Active"));
    }
}
