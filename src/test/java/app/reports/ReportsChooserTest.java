/*
 * Opens the report chooser from the side menu, checks that it shows both report buttons, and opens
 * each one in turn, identifying the opened screen by the current-screen class held in
 * AppPreferences. The back icon must return to the chooser between the two visits.
 */
package app.reports;

import static org.junit.Assert.assertTrue;

import app.screens.ConsumptionReportScreen;
import app.screens.StateOverviewScreen;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 11, job 1: the report chooser of the side menu lists both reports (under the
 * notifications badge) and opens each.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsChooserTest {

    @Test
    public void listsTheReportsAndOpensEach() {
        // The header badge image is still shown above the chooser.
        AppHarness app = ReportSteps.managerReports().waitFor("noNotifications.png");
        String chooser = app.screen();
        // Each button label is split over two words: CONSUMPTION REPORT and VIEW STATE.
        assertTrue(chooser, chooser.contains("CONSUMPTION") && chooser.contains("REPORT")
                && chooser.contains("VIEW") && chooser.contains("STATE"));

        app.tap("CONSUMPTION").waitFor("Consumption in Serbia");
        assertTrue(AppPreferences.getInstance().getCurrentScreen() instanceof ConsumptionReportScreen);

        // The back icon leads back to the chooser, not to the home screen.
        app.tap("login_back_icon.png").waitFor("Please select the desired report type");
        app.tap("VIEW").waitFor("Group states overview");
        assertTrue(AppPreferences.getInstance().getCurrentScreen() instanceof StateOverviewScreen);
        assertTrue(app.screen().contains("Card states overview"));
    }
}
