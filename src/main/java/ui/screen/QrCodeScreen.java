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
     * Fixed at construction and handed to qrView once, in buildLayout.
     */
    private final String qrCodeValue;

    private BrowserView qrView;

    public QrCodeScreen(String qrCodeValue){
        this.qrCodeValue = qrCodeValue;
        // Style
        this.setUIID("ForgetPasswordInfoBackground");
        this.getTitleArea().remove();
        this.getContent().setUIID("NoPaddingNoMarginNoBackground");
        this.setLayout(new layouts.BorderLayout(3));

        this.buildLayout();

        // buildLayout issues its own callSerially call first, for the content and the outer container. This
        // call for the whole screen comes second.
        UiDispatcher.getInstance().callSerially(()->{
            this.refreshScreen();
        });
    }

    private void buildLayout() {
        final ui.Container w$Content = new ui.Container(new layouts.BorderLayout(0),"NoPaddingNoMarginNoBackground");

        // Captured for the static onCloseClicked handler.
        final QrCodeScreen screen = this;

        w$Content.setUIID("ForgetPasswordInfoContentContainer");

        w$Content.setScrollableY(false);
        w$Content.setScrollVisible(false);


        this.getContent().add("Center",layouts.BorderLayout.centerAbsolute(w$Content));

        qrView = new BrowserView();
        qrView.setUIID("NoPaddingNoMarginNoBackground");
        qrView.setEnabled(false);
        qrView.setURL(qrCodeValue);

        w$Content.add("Center", qrView);

        final Button w$Close = new Button(localization.Localizer.getInstance()
                .getString("qr_lib_qr_code_button_close", "Close")
                .toUpperCase());
        w$Close.setUIID("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, w$Close);
        w$Close.getAllStyles().setMarginUnit((byte) 2);
        w$Close.getAllStyles().setPaddingLeft(3);
        w$Close.getAllStyles().setPaddingRight(3);
        w$Close.getAllStyles().setPaddingUnit((byte) 2);

        w$Close.getAllStyles().setPadding(2,2,0,0);

        w$Content.add("South",r1.BoxLayout.encloseY(w$Close));
        w$Close.addActionListener(event -> this.onCloseClicked(screen, event));

        // Taken as a local so the lambda can pass it to the static refreshViews.
        ui.Container self = this.getContent();

        UiDispatcher.getInstance().callSerially(()->{
            refreshViews(w$Content, self);
        });

    }

    private static void onCloseClicked(QrCodeScreen self, events.Event evt) {
        self.close();
    }

    /**
     * The content is handled before its enclosing container, in that order.
     */
    private static void refreshViews(ui.Container w$Content, ui.Container self) {
        w$Content.revalidate();
        w$Content.repaint();

        self.revalidate();
        self.repaint();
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
