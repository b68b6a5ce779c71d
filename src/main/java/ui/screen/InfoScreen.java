/*
 * Displays the given text in a centered, styled panel with a close icon at the top; tapping the
 * icon closes the screen, and closing dismisses it with an animation.
 */
package ui.screen;

import app.dashboard.TransitionPage;

import app.dashboard.SizedLabel;

import app.dashboard.ScalableIcon;

import ui.Button;

/**
 * Screen that shows an informational text with a close icon.
 */
public class InfoScreen extends TransitionPage {

    /**
     * Creates the info screen showing the given text.
     *
     * @param text the text to display
     */
    public InfoScreen(final String text) {


        // Style
        this.setUIID("ForgetPasswordInfoBackground");
        this.getTitleArea().remove();
        this.getContent().setUIID("NoPaddingNoMarginNoBackground");
        // Centering on both axes keeps the panel in the middle of the screen.
        this.setLayout(new layouts.FlowLayout(ui.Component.CENTER, ui.Component.CENTER));

        final ui.Container content = new ui.Container( new layouts.BorderLayout(layouts.BorderLayout.CENTER_BEHAVIOR_CENTER));
        content.setUIID("ForgetPasswordInfoContentContainer");
        // Inside the anonymous listener, this refers to the listener, so the screen is captured
        // here for the close() call.
        final InfoScreen screen = this;
        final Button closeButton = new ScalableIcon("forget_password_close_icon.png");
        closeButton.addActionListener(new app.events.SearchListener() {
            @Override
            public void onEvent(events.Event event) {
                screen.close();
            }
        });

        content.add("North", layouts.FlowLayout.encloseIn(closeButton));

        // The text fills the center region below the close icon.
        content.add("Center", new SizedLabel(text, "ForgetPasswordInfoText"));

        add(content);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onClosing() {
        this.dismissAnimated();
    }
}
