/*
 * Counts the successful product and notification fetches on the map home, swipes down, and checks
 * that both counts grew before waiting for the map's content again.
 */
package app.home;

import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 7: a swipe down from the top edge reloads the screen's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeSwipeReloadTest {

    @Test
    public void topEdgeSwipeReloads() {
        AppHarness app = HomeSteps.home();
        // The baselines are taken after home has loaded, so only calls made after the swipe raise
        // the counts.
        long products = AuthSteps.count("members/fetchProductsForFilter", "-> true");
        long notifications = AuthSteps.count("members/v3/fetchNotificationsForClient", "-> true");

        app.swipeDown();
        // Polls for up to 10 s on the product fetch alone, and the notification count is checked
        // once that fetch has arrived.
        long end = System.currentTimeMillis() + 10000;
        while (AuthSteps.count("members/fetchProductsForFilter", "-> true") == products && System.currentTimeMillis() < end) {
            app.waitIdle();
        }
        assertTrue(AuthSteps.count("members/fetchProductsForFilter", "-> true") > products);
        assertTrue(AuthSteps.count("members/v3/fetchNotificationsForClient", "-> true") > notifications);
        app.waitFor("Partner Szeged");
    }
}
