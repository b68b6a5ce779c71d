/*
 * Shows a step-by-step help bubble beside a step's target component, with an arrow pointing at it
 * and previous, next and OK buttons. showStep measures the target, works out the bubble's four
 * outer margins and the arrow offset for the step's position, and passes them to a DeferredShow
 * run later on the UI queue, in the same order as buildLayoutOf's parameters. buildLayout then
 * replaces the tooltip's content with the bubble built by createContent. Previous and next call
 * showStep again with a neighbouring index, which rebuilds the whole bubble. close empties the
 * container and notifies the registered CloseListeners.
 */
package app.help;

import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;
import app.screen.BaseScreen;
import app.text.TimeScaleHelper;

import app.listeners.CloseListener;


import java.util.ArrayList;
import java.util.List;

import ui.Button;
import ui.Component;
import ui.Container;
import app.ui.Icon;
import ui.UiDispatcher;

import events.Event;

import errors.RequestException;

import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;

import localization.Localizer;

import logging.Logger;

/**
 * The tooltip is itself the container the bubble is placed in; each build removes everything and
 * starts over.
 */
public class HelpTooltip extends Container {

    /**
     * Notified in registration order on every close call; addListener skips null but keeps
     * duplicates, so a listener added twice is notified twice.
     */
    private final List<CloseListener> listeners = new ArrayList<>();
    /**
     * Pixel gap used only by buildLayout to keep the arrow away from the bubble's ends; showStep
     * declares a local margin of its own that hides this field.
     */
    private int margin = UiDispatcher.getInstance().convertToPixels(2f);

    public HelpTooltip() {
        super(new BorderLayout(), "NoPaddingNoMarginNoBackground");
    }


    /**
     * Does nothing on the last step; otherwise rebuilds the bubble for the following step, logging
     * a RequestException (thrown by showStep when that step has no position) instead of passing it
     * on.
     */
    private void moveNext(int index, List<HelpItem> steps, BaseScreen currentScreen, Event evt) {
        if (index < steps.size() - 1) {
            try {
                showStep(currentScreen, steps, index + 1);
            } catch (RequestException e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Closes at once, while the close button in buildLayout defers its close through
     * scheduleClose.
     */
    private void dismiss(Event evt) {
        close();
    }


    private static void closeTooltip(HelpTooltip tooltip) {
        tooltip.close();
    }

    /**
     * Runs the close later on the UI queue rather than inside the button's own action handling.
     */
    private static void scheduleClose(HelpTooltip tooltip, Event ev) {
        UiDispatcher.getInstance().runLater(() -> closeTooltip(tooltip));
    }

    /**
     * Only tooltip is passed to the close button; margins, the arrow and its offsets come from
     * showStep. Margins are laid on content, so they set the bubble's distance from each edge of
     * this container.
     */
    private void buildLayout(HelpTooltip tooltip,
                             BaseScreen currentScreen,
                             List<HelpItem> steps,
                             int index,
                             int marginTop,
                             int marginBottom,
                             int marginLeft,
                             int marginRight,
                             ScalableIcon arrow,
                             HelpItem step,
                             int arrowX,
                             int maxWidth,
                             int arrowY,
                             int maxHeight) {
        // Clearing first makes a rebuild for another step replace the old bubble instead of
        // stacking a second one.
        removeAll();
        Button closeButton = new Button("", "NoPaddingNoMarginNoBackground");
        closeButton.addActionListener(
                (ev) -> scheduleClose(tooltip, ev)
        );
        Container content = new Container(new BorderLayout(),"NoPaddingNoMarginNoBackground");
        Component container = GridLayout.encloseIn(closeButton, content);
        container.setStyleName("NoPaddingNoMarginNoBackground");
        add("Center", container);
        Container innerContainer = new Container(new BorderLayout());
        content.add("Center", innerContainer);
        innerContainer.setStyleName("HelpTooltipBackgroundContainer");
        innerContainer.add("Center", createContent(currentScreen, steps, index));
        content.getStyle().setMarginUnit((byte) 0);
        content.getStyle().setMarginTop(marginTop);
        content.getStyle().setMarginBottom(marginBottom);
        content.getStyle().setMarginLeft(marginLeft);
        content.getStyle().setMarginRight(marginRight);
        arrow.getStyle().setMarginUnit((byte) 0);
        // Only the arrow offset along the bubble's side is set here; which side the arrow is
        // attached to follows from the step's position.
        switch (step.getPosition()) {
            case TOP:
            case BOTTOM:
                // arrowX is measured from the box's left edge, so subtracting marginLeft gives
                // the arrow's offset inside content. Example: arrowX 800 with marginLeft 290
                // gives x 510.
                int x = arrowX - marginLeft;
                // Keeps the arrow within the bubble's width, at least the field margin from each
                // end. Example: maxWidth 700, margin 5, arrow width 20 clamps an x of 690 to 675.
                if (x > maxWidth - margin - arrow.getPreferredWidth()) {
                    x = maxWidth - margin - arrow.getPreferredWidth();
                } else if (x < margin) {
                    x = margin;
                }
                arrow.getStyle().setMarginLeft(x);
                switch (step.getPosition()) {
                    case TOP:
                        // TOP means the bubble sits above the target, so the arrow goes below the
                        // content and points down.
                        content.add("South", FlowLayout.encloseCenter(arrow));
                        break;
                    case BOTTOM:
                        content.add("North", FlowLayout.encloseCenter(arrow));
                        break;
                }
                break;
            case LEFT:
            case RIGHT:
                // arrowY is measured from the box's top, so subtracting marginTop gives the offset
                // inside content. Example: arrowY 590 with marginTop 345 gives y 245, then clamped
                // like x above.
                int y = arrowY - marginTop;
                if (y < margin) {
                    y = margin;
                } else if (y > maxHeight - margin - arrow.getPreferredHeight()) {
                    y = maxHeight - margin - arrow.getPreferredHeight();
                }
                arrow.getStyle().setMarginTop(y);
                switch (step.getPosition()) {
                    case LEFT:
                        content.add("East", FlowLayout.encloseCenter(arrow));
                        break;
                    case RIGHT:
                        // Unlike the other three sides, the arrow on the west side is wrapped
                        // left-aligned rather than centred.
                        content.add("West", FlowLayout.encloseLeft(arrow));
                        break;
                }
                break;
        }
        revalidate();
    }

    // runs buildLayout on the given tooltip
    public static void buildLayoutOf(HelpTooltip thisTooltip,
                                     HelpTooltip tooltip,
                                     BaseScreen currentScreen,
                                     List<HelpItem> steps,
                                     int index,
                                     int marginTop, int marginBottom,
                                     int marginLeft,
                                     int marginRight,
                                     ScalableIcon arrow,
                                     HelpItem step,
                                     int arrowX,
                                     int maxWidth,
                                     int arrowY,
                                     int maxHeight) {
        // thisTooltip is the one whose content is rebuilt; tooltip only becomes the target of the
        // close button, and showStep passes the same instance for both.
        thisTooltip.buildLayout(tooltip,
                currentScreen,
                steps,
                index,
                marginTop,
                marginBottom,
                marginLeft,
                marginRight,
                arrow,
                step,
                arrowX,
                maxWidth,
                arrowY,
                maxHeight);
    }

    /**
     * Builds the text and button area for one step and returns it wrapped together with an extra
     * button in a grid; the layout buildLayout adds around it is separate.
     */
    private Container createContent(BaseScreen currentScreen, List<HelpItem> steps, int index) {
        Container container = new Container(new BorderLayout(),"NoPaddingNoMarginNoBackground");

        HelpItem step = steps.get(index);
        Container content = new Container(FlowLayout.vertical(), "NoPaddingNoMarginNoBackground");
        // Scrollable so a long description stays inside the bubble's limited height without
        // showing a scrollbar.
        content.setScrollable(true);
        content.setScrollVisible(false);
        container.add("Center", content);

        content.addComponent(new SizedLabel(20f, step.getTitle(), "HelpTooltipTitleText"));
        content.addComponent(new SizedLabel(17f, step.getDescription(), "HelpTooltipTitleDesc"));
        Container buttons = new Container(new BorderLayout(), "NoPaddingNoMarginNoBackground");
        container.add("South", buttons);


        Button previousButton = new Button("");
        Button previous;
        // Previous is enabled only after the first step and next only before the last, matching
        // the index checks in movePrevious and moveNext.
        if (index > 0) {
            previous = new ScalableIcon("help-previous-active.png");
        } else {
            previous = new ScalableIcon("help-previous-inactive.png");
            previousButton.setEnabled(false);
        }
        previousButton.setStyleName("HelpTooltipButtons");
        previousButton.setIcon(previous.getImage());

        // next button icon
        Button nextButton = new Button("");
        Button next;
        if (index < steps.size() - 1) {
            next = new ScalableIcon("help-next-active.png");
        } else {
            next = new ScalableIcon("help-next-inactive.png");
            nextButton.setEnabled(false);
        }
        nextButton.setStyleName("HelpTooltipButtons");
        nextButton.setIcon(next.getImage());
        nextButton.getStyle().setMarginUnit((byte) 2);
        nextButton.getStyle().setMarginLeft(2);

        //ok button
        Button okButton = new Button(Localizer.getInstance().getString("help_ok", "Ok").toUpperCase(), "HelpTooltipButtons");

        TimeScaleHelper.applyTimeScale(15f, previousButton);
        TimeScaleHelper.applyTimeScale(15f, nextButton);
        TimeScaleHelper.applyTimeScale(21f, okButton);
        buttons.add("West", FlowLayout.encloseRow(previousButton, nextButton));
        buttons.add("East", FlowLayout.encloseRight(okButton));

        // Each listener captures this build's index, so moving is always relative to the step
        // currently shown.
        previousButton.addActionListener(
                (evt) -> movePrevious(index, currentScreen, steps, evt)
        );
        nextButton.addActionListener(
                (evt) -> moveNext(index, steps, currentScreen, evt)
        );
        okButton.addActionListener(
                (evt) -> dismiss(evt)
        );
        Button dismissButton = new Button("", "NoPaddingNoMarginNoBackground");

        Container wrapper = GridLayout.encloseIn(dismissButton, container);
        wrapper.setStyleName("NoPaddingNoMarginNoBackground");
        wrapper.revalidate();
        return wrapper;
    }


    private void movePrevious(int index, BaseScreen currentScreen, List<HelpItem> steps, Event evt) {
        if (index > 0) {
            try {
                showStep(currentScreen, steps, index - 1);
            } catch (RequestException e) {
                Logger.error(e);
            }
        }
    }

    private void notifyListeners() {
        for (CloseListener currentListener : listeners) {
            currentListener.onClose();
        }
    }

    /**
     * An index past the end is clamped to the last step; an empty list leaves index -1 and
     * steps.get throws. Returns without building if the target is hidden, and throws
     * RequestException if the step has no position.
     */
    public void showStep(BaseScreen currentScreen,
                         List<HelpItem> steps,
                         int index
    ) throws RequestException {
        if (steps.size() <= index) {
            index = steps.size() - 1;
        }
        HelpItem step = steps.get(index);

        int tooltipTop;
        int tooltipLeft;
        int tooltipWidth = 0;
        int tooltipHeight = 0;
        if (step.getTarget() != null) { //jesli mamy widget przypisany to licze wymiary
            tooltipTop = step.getTarget().getAbsoluteY();
            tooltipLeft = step.getTarget().getAbsoluteX();
            // Width and height include the target's margins, so the arrow is centred on the
            // target's outer box.
            tooltipWidth = step.getTarget().getWidth() + step.getTarget().getStyle().getMarginLeft() + step.getTarget().getStyle().getMarginRight();
            tooltipHeight = step.getTarget().getHeight() + step.getTarget().getStyle().getMarginTop() + step.getTarget().getStyle().getMarginBottom();

            // A hidden target closes the tooltip and notifies listeners instead of pointing at
            // nothing; no deferred build is queued.
            if (!step.getTarget().isVisible()) {
                Logger.info("Element for help tooltip is not visible. Close tooltip");
                close();
                return;
            }
        } else { // inaczej 0
            // Without a target the anchor is the top-left corner with zero size.
            tooltipLeft = 0;
            tooltipTop = 0;
        }

        if (step.getPosition() == null) {
            throw new RequestException("Missing tooltip position");
        }

        // Example: a 1000-pixel-wide display gives margin 10, maxWidth 700 and maxHeight 490.
        int margin = (int) (0.01 * UiDispatcher.getInstance().getDisplayWidth());
        int maxWidth = (int) (0.7 * UiDispatcher.getInstance().getDisplayWidth());
        int maxHeight = (int) (0.7 * maxWidth);

        currentScreen.getForm().getScrollState();
        setScrollableY(currentScreen.getForm().isScrollableY());

        int scrollY = 0;

        // The form's scroll offset is negated so an anchor in a scrolled form is shifted by the
        // scrolled distance.
        if (currentScreen.getForm().isScrollableY()) {
            scrollY = -currentScreen.getForm().getScrollState().getOffset();
        }

        // tooltipY1 / tooltipY: top / bottom margins, tooltipX1 / tooltipX: left / right margins
        ScalableIcon arrow;
        int tooltipX, arrowX;
        int arrowY, tooltipY;
        int tooltipX1, tooltipY1 ;
        switch (step.getPosition()) {
            case TOP:
                arrow = new ScalableIcon("help-tooltip-arrow-bottom.png", false);
                // The arrow is laid out inside the bubble's box, so its height is added to the box
                // height.
                maxHeight = maxHeight + arrow.getPreferredHeight();
                arrowY = 0;
                arrowX = tooltipLeft + tooltipWidth / 2 - arrow.getPreferredWidth() / 2;
                // A target on the left half gets a bubble starting at the left margin, otherwise
                // one ending at the right margin. Example: display 1000, margin 10, maxWidth 700
                // gives left 10 and right 290, or left 290 and right 10.
                if (tooltipLeft < UiDispatcher.getInstance().getDisplayWidth() / 2) {
                    tooltipX = UiDispatcher.getInstance().getDisplayWidth() - margin - maxWidth;
                    tooltipX1 = margin;
                } else {
                    tooltipX1 = UiDispatcher.getInstance().getDisplayWidth() - margin - maxWidth;
                    tooltipX = margin;
                }
                // Bottom margin puts the bubble's lower edge one arrow height above the target.
                // Example: form height 1600, tooltipTop 900, arrow 20, no scroll: bottom 720, top
                // 1600 - (720 + 510) = 370, so the box spans 370 to 880.
                tooltipY = currentScreen.getForm().getHeight() - tooltipTop - 0 + arrow.getPreferredHeight() - scrollY;
                tooltipY1 = currentScreen.getForm().getHeight() - (tooltipY + maxHeight);
                if (tooltipY1 < margin) {
                    tooltipY1 = margin;
                }
                break;
            case BOTTOM:
                arrow = new ScalableIcon("help-tooltip-arrow-top.png", false);
                maxHeight = maxHeight + arrow.getPreferredHeight();
                arrowX = tooltipLeft + tooltipWidth / 2 - arrow.getPreferredWidth() / 2;
                // The bubble starts right under the target; arrowY is set but buildLayout does not
                // use it for TOP or BOTTOM. Example: tooltipTop 200, height 100 give top 300 and
                // bottom 1600 - 300 - 510 = 790.
                tooltipY1 = scrollY + tooltipTop + tooltipHeight;
                arrowY = tooltipY1 - arrow.getPreferredHeight();
                if (tooltipLeft < UiDispatcher.getInstance().getDisplayWidth() / 2) {
                    tooltipX = UiDispatcher.getInstance().getDisplayWidth() - margin - maxWidth;
                    tooltipX1 = margin;
                } else {
                    tooltipX1 = UiDispatcher.getInstance().getDisplayWidth() - margin - maxWidth;
                    tooltipX = margin;
                }
                tooltipY = currentScreen.getForm().getHeight() - tooltipY1 - maxHeight + scrollY;
                if (tooltipY < margin) {
                    tooltipY = margin;
                }
                break;
            case LEFT:
                arrow = new ScalableIcon("help-tooltip-arrow-right.png", false);
                maxWidth = maxWidth + arrow.getPreferredWidth();
                // Centres the bubble and arrow on the target's vertical middle, with tooltipY
                // reused as that middle before becoming the bottom margin.
                tooltipY = tooltipTop + tooltipHeight / 2 + scrollY;
                arrowX = 0;
                arrowY = tooltipY - arrow.getPreferredHeight() / 2;
                tooltipY1 = tooltipY - maxHeight / 2;
                tooltipY = currentScreen.getForm().getHeight() - (tooltipY1 + maxHeight) + scrollY;
                // If the centred box runs off the top it is pinned to the top margin; if it then
                // runs off the bottom it is pinned there instead, which takes priority.
                if (tooltipY1 < margin) {
                    tooltipY = currentScreen.getForm().getHeight() - (margin + maxHeight) + scrollY;
                    tooltipY1 = margin;
                }
                if (tooltipY < margin) {
                    tooltipY1 = currentScreen.getForm().getHeight() - margin - maxHeight + scrollY;
                    tooltipY = margin;
                }
                // The right margin puts the bubble's right edge at the target's left edge.
                // Example: display 1000, tooltipLeft 900, maxWidth 720 give right 100 and left
                // 180, never below margin.
                tooltipX = UiDispatcher.getInstance().getDisplayWidth() - (tooltipLeft - 0);
                tooltipX1 = UiDispatcher.getInstance().getDisplayWidth() - tooltipX - maxWidth;
                if (tooltipX1 < margin) {
                    tooltipX1 = margin;
                }
                break;
            case RIGHT:
                arrow = new ScalableIcon("help-tooltip-arrow-left.png", false);
                maxWidth = maxWidth + arrow.getPreferredWidth();
                tooltipY = tooltipTop + tooltipHeight / 2 + scrollY;
                arrowX = 0;
                arrowY = tooltipY -arrow.getPreferredHeight() / 2;
                tooltipY1 = tooltipY - maxHeight / 2;
                tooltipY = currentScreen.getForm().getHeight() - tooltipY1 - maxHeight + scrollY;
                if (tooltipY1 < margin) {
                    tooltipY = currentScreen.getForm().getHeight() - (margin + maxHeight) + scrollY;
                    tooltipY1 = margin;
                }
                if (tooltipY < margin) {
                    tooltipY1 = currentScreen.getForm().getHeight() - margin - maxHeight + scrollY;
                    tooltipY = margin;
                }
                // The bubble starts at the target's right edge and the right margin is whatever
                // width is left, raised to margin if negative.
                tooltipX1 = tooltipLeft  + tooltipWidth + 0;
                tooltipX = UiDispatcher.getInstance().getDisplayWidth() - (tooltipX1 + maxWidth);
                if (tooltipX < margin) {
                    tooltipX = margin;
                }
                break;
            default:
                arrow = null;
                tooltipX = margin;
                tooltipX1 = margin;
                arrowX = 0;
                arrowY = 0;
                tooltipY = margin;
                tooltipY1 = margin;
                break;
        }
        // defer building the layout
        UiDispatcher.getInstance().runLater(new DeferredShow(this, this, currentScreen, steps, index, tooltipY1, tooltipY, tooltipX1,
                tooltipX, arrow, step, arrowX, maxWidth, arrowY, maxHeight));
    }

    /**
     * Runs on every call, even when nothing is shown, so listeners may be notified more than once.
     */
    public void close() {
        removeAll();
        revalidate();
        notifyListeners();
    }

    /**
     * Listeners are never removed here, so each one stays notified for the tooltip's lifetime.
     */
    public void addListener(CloseListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }


}
