/*
 * Captures every argument of HelpTooltip.buildLayoutOf for one step in final fields and replays
 * them unchanged when run is called, so the layout call can be handed to the UI thread as a
 * Runnable.
 */
package app.help;

import java.util.List;

import app.dashboard.ScalableIcon;
import app.screen.BaseScreen;

/**
 * Lays out a help tooltip's step on a later pass of the UI thread, once showStep has measured
 * where the step's target is.
 */
class DeferredShow implements Runnable {

    private final HelpTooltip thisTooltip;
    private final HelpTooltip tooltip;
    private final BaseScreen currentScreen;
    private final List<HelpItem> steps;
    private final int index;
    private final int marginTop;
    private final int marginBottom;
    private final int marginLeft;
    private final int marginRight;
    private final ScalableIcon arrow;
    private final HelpItem step;
    /**
     * The four sizing values keep the interleaved order arrowX, maxWidth, arrowY, maxHeight that
     * the constructor and buildLayoutOf both use.
     */
    private final int arrowX;
    private final int maxWidth;
    private final int arrowY;
    private final int maxHeight;

    /**
     * Parameters follow buildLayoutOf's order exactly; since many are int, swapping two of them
     * still compiles without error.
     */
    DeferredShow(HelpTooltip thisTooltip, HelpTooltip tooltip, BaseScreen currentScreen, List<HelpItem> steps, int index,
                 int marginTop, int marginBottom, int marginLeft, int marginRight, ScalableIcon arrow, HelpItem step,
                 int arrowX, int maxWidth, int arrowY, int maxHeight) {
        this.thisTooltip = thisTooltip;
        this.tooltip = tooltip;
        this.currentScreen = currentScreen;
        this.steps = steps;
        this.index = index;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.arrow = arrow;
        this.step = step;
        this.arrowX = arrowX;
        this.maxWidth = maxWidth;
        this.arrowY = arrowY;
        this.maxHeight = maxHeight;
    }

    @Override
    public void run() {
        // Uses only the values captured at construction, so measurements taken before scheduling
        // apply even if the screen has changed since.
        HelpTooltip.buildLayoutOf(thisTooltip, tooltip, currentScreen, steps, index, marginTop, marginBottom,
                marginLeft, marginRight, arrow, step, arrowX, maxWidth, arrowY, maxHeight);
    }
}
