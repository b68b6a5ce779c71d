/*
 * Asks the user to pick a primary card through a centered panel with a close icon, an "Info"
 * title, an explanatory text and a button that opens CardListScreen for the stored BaseScreen. The
 * constructor stores both arguments before building the content, since buildContent reads
 * infoText. It then revalidates this screen and the card manager's form.
 */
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
     * Passed on to CardListScreen and revalidated in the constructor, so it must not be null.
     */
    public BaseScreen cardManager;
    /**
     * Replaced during buildContent when blank, so afterwards it holds the text actually shown.
     */
    public String infoText;

    public SelectCardScreen(BaseScreen cardManager, String infoText){

        // Both fields are set before buildContent runs; if they were assigned later, infoText
        // would still be null there and the default text would always show.
        this.cardManager = cardManager;
        this.infoText = infoText;

        // Style
        this.setUIID("ForgetPasswordInfoBackground");
        this.getTitleArea().remove();
        this.getContent().setUIID("NoPaddingNoMarginNoBackground");
        this.setLayout(new layouts.FlowLayout(ui.Component.CENTER, ui.Component.CENTER));

        // Content
        this.add(this.buildContent());
        // Revalidate and repaint apply the layout of the just-added content; the card manager's
        // form is revalidated as well.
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
        final ui.Container content = new ui.Container(new layouts.BorderLayout());

        final ui.Container contentInner = new ui.Container(r1.BoxLayout.y());
        contentInner.setUIID("ForgetPasswordInfoContentContainer");
        contentInner.setScrollableY(false);
        contentInner.setScrollVisible(false);
        content.add("Center", layouts.FlowLayout.encloseCenter(contentInner));

        final ui.Button closeButton = new ScalableIcon("forget_password_close_icon.png");
        contentInner.add(layouts.FlowLayout.encloseIn(closeButton));
        final SelectCardScreen screen = this;
        // The static handler receives the screen explicitly and only closes it.
        closeButton.addActionListener(event -> onInfoClose(screen, event));

        contentInner.add(layouts.FlowLayout.encloseCenter(new SizedLabel(
                22.0F, localization.Localizer.getInstance().getString("Info", "Info"), "BlueLabelLargeRegular")));

        final ui.Container spacing0 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing0);

        final ui.Container spacing1 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing1);

        // Null, empty or whitespace-only text, such as "   ", falls back to the localized default.
        if(infoText == null || this.infoText.trim().isEmpty()){
            this.infoText = localization.Localizer.getInstance().getString("home_select_card_info", "Select the primary card to see the balance of the card and use the QR Northwind card.");
        }

        // Reads the field, so the label shows either the caller's text or the fallback.
        contentInner.add(layouts.FlowLayout.encloseCenter(new SizedLabel(15.0F, this.infoText, "SuccessfullyDefinePinTextDesc")));

        final ui.Container spacing2 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing2);

        final ui.Container spacing3 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing3);

        final ui.Container spacingBeforeButton = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacingBeforeButton);

        final ui.Button continueButton = new ui.Button(localization.Localizer.getInstance()
                .getString("qr_code_select_card", "Select your favorite card")
                .toUpperCase());
        continueButton.setUIID("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, continueButton);
        continueButton.getAllStyles().setMarginUnit((byte) 2);
        // Left and right padding are set on top of the LoginInputButton style.
        continueButton.getAllStyles().setPaddingLeft(3);
        continueButton.getAllStyles().setPaddingRight(3);
        contentInner.add(continueButton);

        final ui.Container spacing4 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing4);

        final ui.Container spacing5 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing5);

        continueButton.addActionListener(event -> this.onSelectCard(event));

        return content;
    }

    private static void onInfoClose(SelectCardScreen self, events.Event evt) {
            self.close();
    }

    /**
     * Opens the card list screen.
     */
    private void onSelectCard(events.Event evt){
        // Unlike FirstSettingsScreen, which passes null, this passes the card manager on to the
        // list.
        new CardListScreen(this.cardManager).show();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClosing() {
        // Closing dismisses the screen with its animation.
        this.dismissAnimated();
    }
}
