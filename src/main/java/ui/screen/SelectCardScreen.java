package ui.screen;

import app.dashboard.TransitionPage;

import app.dashboard.SizedLabel;

import app.dashboard.ScalableIcon;

import app.screens.CardListScreen;

import app.screen.BaseScreen;

import app.text.TimeScaleHelper;

/**
 * Screen that asks the user to select a primary card.
 */
public class SelectCardScreen extends TransitionPage {

    /**
     * cardManager must be non-null: it is handed on to CardListScreen, and the constructor reads
     * its form.
     */
    public BaseScreen cardManager;
    public String infoText;

    public SelectCardScreen(BaseScreen cardManager, String infoText){

        this.cardManager = cardManager;
        this.infoText = infoText;

        // Style
        this.setUIID("ForgetPasswordInfoBackground");
        this.getTitleArea().remove();
        this.getContent().setUIID("NoPaddingNoMarginNoBackground");
        this.setLayout(new layouts.FlowLayout(4, 4));

        // Content
        this.add(this.buildContent());
        // Run after content is set. The last call reaches into cardManager, so a null cardManager
        // fails here.
        this.revalidate();
        this.repaint();
        cardManager.getForm().revalidate();
    }

    /**
     * Builds the screen content panel.
     *
     * @return a reference to container with the screen content
     */
    private ui.Container buildContent() {
        final ui.Container w$Content = new ui.Container(new layouts.BorderLayout());

        final ui.Container w$ContentInner = new ui.Container(r1.BoxLayout.y());
        w$ContentInner.setUIID("ForgetPasswordInfoContentContainer");
        w$ContentInner.setScrollableY(false);
        w$ContentInner.setScrollVisible(false);
        w$Content.add("Center", layouts.FlowLayout.encloseCenter(w$ContentInner));

        final ui.Button w$Close = new ScalableIcon("forget_password_close_icon.png");
        w$ContentInner.add(layouts.FlowLayout.encloseIn(w$Close));
        final SelectCardScreen screen = this;
        // onInfoClose is static, so the screen is passed in explicitly.
        w$Close.addActionListener(event -> onInfoClose(screen, event));

        w$ContentInner.add(layouts.FlowLayout.encloseCenter(new SizedLabel(
                22.0F, localization.Localizer.getInstance().getString("Info", "Info"), "BlueLabelLargeRegular")));

        final ui.Container w$Spacing0 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing0);

        final ui.Container w$Spacing1 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing1);

        // The null check comes first, so trim() is never called on null. A blank or missing text
        // is replaced with the localized default, and the field itself is overwritten.
        if(infoText == null || this.infoText.trim().isEmpty()){
            this.infoText = localization.Localizer.getInstance().getString("home_select_card_info", "Select the primary card to see the balance of the card and use the QR Northwind card.");
        }

        w$ContentInner.add(layouts.FlowLayout.encloseCenter(new SizedLabel(15.0F, this.infoText, "SuccessfullyDefinePinTextDesc")));

        final ui.Container w$Spacing2 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing2);

        final ui.Container w$Spacing3 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing3);

        final ui.Container w$SpacingBeforeButton = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$SpacingBeforeButton);

        // Upper-cased after localization, so translated labels also show in capitals.
        final ui.Button w$ContinueBtn = new ui.Button(localization.Localizer.getInstance()
                .getString("qr_code_select_card", "Select your favorite card")
                .toUpperCase());
        w$ContinueBtn.setUIID("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, w$ContinueBtn);
        w$ContinueBtn.getAllStyles().setMarginUnit((byte) 2);
        w$ContinueBtn.getAllStyles().setPaddingLeft(3);
        w$ContinueBtn.getAllStyles().setPaddingRight(3);
        w$ContentInner.add(w$ContinueBtn);

        final ui.Container w$Spacing4 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing4);

        final ui.Container w$Spacing5 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing5);

        w$ContinueBtn.addActionListener(event -> this.onSelectCard(event));

        return w$Content;
    }

    private static void onInfoClose(SelectCardScreen self, events.Event evt) {
            self.close();
    }

    /**
     * Opens the card list screen.
     */
    private void onSelectCard(events.Event evt){
        new CardListScreen(this.cardManager).show();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClosing() {
        this.dismissAnimated();
    }
}
