package app.home;

import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 23, job 3: with no primary card, the map home's SELECT YOUR FAVORITE CARD opens the Info
 * popup, and the popup's button the card list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSelectCardTest {

    @Test
    public void selectCardThroughTheInfoPopup() {
        AppHarness app = HomeSteps.home();
        app.tap("SELECT YOUR FAVORITE CARD").waitFor("Select the primary card to see the balance of the card");
        app.tap("SELECT YOUR FAVORITE CARD").waitFor("List of all cards").waitFor("Enter last 4 digits");
    }
}
