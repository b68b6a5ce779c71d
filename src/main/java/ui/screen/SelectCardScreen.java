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
        this.H5("ForgetPasswordInfoBackground");
        this.I8().A4();
        this.G8().H5("NoPaddingNoMarginNoBackground");
        this.e8(new r1.c_2(4, 4));

        // Content
        this.s6(this.buildContent());
        // Run after content is set. The last call reaches into cardManager, so a null cardManager
        // fails here.
        this.U7();
        this.Y6();
        cardManager.getForm().U7();
    }

    /**
     * Builds the screen content panel.
     *
     * @return a reference to container with the screen content
     */
    private m1.p_2 buildContent() {
        final m1.p_2 w$Content = new m1.p_2(new r1.a_2());

        final m1.p_2 w$ContentInner = new m1.p_2(r1.b_2.y());
        w$ContentInner.H5("ForgetPasswordInfoContentContainer");
        w$ContentInner.k8(false);
        w$ContentInner.u5(false);
        w$Content.l6("Center", r1.c_2.q(w$ContentInner));

        final m1.f_2 w$Close = new ScalableIcon("forget_password_close_icon.png");
        w$ContentInner.o6(r1.c_2.v(w$Close));
        final SelectCardScreen screen = this;
        // onInfoClose is static, so the screen is passed in explicitly.
        w$Close.R6(event -> onInfoClose(screen, event));

        w$ContentInner.o6(r1.c_2.q(new SizedLabel(
                22.0F, t1.j_2.j().s("Info", "Info"), "BlueLabelLargeRegular")));

        final m1.p_2 w$Spacing0 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing0);

        final m1.p_2 w$Spacing1 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing1);

        // The null check comes first, so trim() is never called on null. A blank or missing text
        // is replaced with the localized default, and the field itself is overwritten.
        if(infoText == null || this.infoText.trim().isEmpty()){
            this.infoText = t1.j_2.j().s("home_select_card_info", "Select the primary card to see the balance of the card and use the QR Northwind card.");
        }

        w$ContentInner.o6(r1.c_2.q(new SizedLabel(15.0F, this.infoText, "SuccessfullyDefinePinTextDesc")));

        final m1.p_2 w$Spacing2 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing2);

        final m1.p_2 w$Spacing3 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing3);

        final m1.p_2 w$SpacingBeforeButton = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$SpacingBeforeButton);

        // Upper-cased after localization, so translated labels also show in capitals.
        final m1.f_2 w$ContinueBtn = new m1.f_2(t1.j_2.j()
                .s("qr_code_select_card", "Select your favorite card")
                .toUpperCase());
        w$ContinueBtn.H5("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, w$ContinueBtn);
        w$ContinueBtn.V0().A1((byte) 2);
        w$ContinueBtn.V0().v1(3);
        w$ContinueBtn.V0().x1(3);
        w$ContentInner.o6(w$ContinueBtn);

        final m1.p_2 w$Spacing4 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing4);

        final m1.p_2 w$Spacing5 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing5);

        w$ContinueBtn.R6(event -> this.onSelectCard(event));

        return w$Content;
    }

    private static void onInfoClose(SelectCardScreen self, o1.a_2 evt) {
            self.close();
    }

    /**
     * Opens the card list screen.
     */
    private void onSelectCard(o1.a_2 evt){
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
