/*
 * Shows a full-screen panel with a BrowserView that loads the QR code value as its URL, and a
 * "Close" button below it. The layout is built in the constructor, and two refreshes are queued on
 * UiDispatcher afterwards: first the content and the screen's content container, then the whole
 * screen.
 */
package ui.screen;

import app.dashboard.TransitionPage;

import ui.BrowserView;
import ui.Button;
import ui.UiDispatcher;

import app.text.TimeScaleHelper;

/**
 * Screen that shows the given QR code value with a close button.
 */
public class QrCodeScreen extends TransitionPage {

    /**
     * Passed to the BrowserView as a URL, so it must be something the view can load.
     */
    private final String qrCodeValue;

    /**
     * Disabled below so it shows the page without reacting to input.
     */
    private BrowserView qrView;

    public QrCodeScreen(String qrCodeValue){
        this.qrCodeValue = qrCodeValue;
        // Style
        this.setUIID("ForgetPasswordInfoBackground");
        this.getTitleArea().remove();
        this.getContent().setUIID("NoPaddingNoMarginNoBackground");
        // The center region takes the whole area below the other regions.
        this.setLayout(new layouts.BorderLayout(layouts.BorderLayout.CENTER_BEHAVIOR_TOTAL_BELOW));

        this.buildLayout();

        // buildLayout issues its own callSerially call first, for the content and the outer
        // container. This call for the whole screen comes second.
        UiDispatcher.getInstance().callSerially(()->{
            this.refreshScreen();
        });
    }

    private void buildLayout() {
        final ui.Container content = new ui.Container(new layouts.BorderLayout(layouts.BorderLayout.CENTER_BEHAVIOR_SCALE),"NoPaddingNoMarginNoBackground");

        final QrCodeScreen screen = this;

        content.setUIID("ForgetPasswordInfoContentContainer");

        content.setScrollableY(false);
        content.setScrollVisible(false);


        // centerAbsolute keeps the content centered at its preferred size instead of stretching
        // it.
        this.getContent().add("Center",layouts.BorderLayout.centerAbsolute(content));

        qrView = new BrowserView();
        qrView.setUIID("NoPaddingNoMarginNoBackground");
        qrView.setEnabled(false);
        qrView.setURL(qrCodeValue);

        content.add("Center", qrView);

        final Button closeButton = new Button(localization.Localizer.getInstance()
                .getString("qr_lib_qr_code_button_close", "Close")
                .toUpperCase());
        closeButton.setUIID("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, closeButton);
        closeButton.getAllStyles().setMarginUnit((byte) 2);
        closeButton.getAllStyles().setPaddingLeft(3);
        closeButton.getAllStyles().setPaddingRight(3);
        closeButton.getAllStyles().setPaddingUnit((byte) 2);

        // Sets all four sides at once, top and bottom 2 and left and right 0, so the left and
        // right padding of 3 set above do not survive.
        closeButton.getAllStyles().setPadding(2,2,0,0);

        content.add("South",r1.BoxLayout.encloseY(closeButton));
        // The handler is static and receives the screen as a parameter instead of using this.
        closeButton.addActionListener(event -> this.onCloseClicked(screen, event));

        // Fetched now so the queued lambda refreshes the container that exists at build time.
        ui.Container screenContent = this.getContent();

        UiDispatcher.getInstance().callSerially(()->{
            refreshViews(content, screenContent);
        });

    }

    private static void onCloseClicked(QrCodeScreen self, events.Event evt) {
        self.close();
    }

    /**
     * Each container is revalidated before it is repainted so the repaint uses the new layout; the
     * inner content goes first, then the outer container.
     */
    private static void refreshViews(ui.Container content, ui.Container screenContent) {
        content.revalidate();
        content.repaint();

        screenContent.revalidate();
        screenContent.repaint();
    }

    private void refreshScreen() {
        this.revalidate();
        this.repaint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClosing() {
        this.dismissAnimated();
    }
}
