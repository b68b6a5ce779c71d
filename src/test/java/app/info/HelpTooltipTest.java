package app.info;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.help.HelpTooltip;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ui.Component;
import ui.ScreenDump;

/**
 * Issue 14, job 4: "?" in the header of the card list steps through its help items, each with the
 * arrow towards the control it describes, and OK closes the tour.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTooltipTest {

    /** The top margin of the tip's box: the widest one among the text's containers in the tooltip. */
    static int boxTop(Component text) {
        int top = 0;
        for (Component c = text; !(c instanceof HelpTooltip); c = c.getParent()) {
            top = Math.max(top, c.getStyle().getMarginTop());
        }
        return top;
    }

    @Test
    public void stepsThroughTheHelpAndCloses() {
        AppHarness app = InfoSteps.managerFirstSettings().tap("ENTER PRIMARY CARD").waitFor("Enter last 4 digits");
        app.type("Enter last 4 digits", "5671").waitFor("7825 0100 1234 5671");

        app.tap("header-help-icon.png").waitFor("Card search by parameters");
        String step = app.screen();
        assertTrue(step, step.contains("help-tooltip-arrow-top.png") && step.contains("help-previous-inactive.png [disabled]"));
        Component search = ScreenDump.findByText("Enter last 4 digits");
        assertTrue("the tip's box starts under the search field", boxTop(ScreenDump.findByText("Card search by parameters")) >= search.getAbsoluteY() + search.getHeight());

        app.tap("help-next-active.png").waitFor("Assigning your card to favorites");
        step = app.screen();
        assertTrue(step, step.contains("help-tooltip-arrow-left.png") && !step.contains("Card search by parameters"));

        app.tap("help-next-active.png").waitFor("Menu for detailed information and card settings");
        assertTrue(app.screen(), app.screen().contains("help-next-inactive.png [disabled]"));
        app.tap("help-previous-active.png").waitFor("Assigning your card to favorites");
        app.tap("OK");
        assertFalse(app.screen(), app.screen().contains("Assigning your card") || app.screen().contains("\"OK\""));
    }
}
