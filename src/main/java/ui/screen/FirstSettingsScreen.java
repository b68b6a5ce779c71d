package ui.screen;

import app.dashboard.TransitionPage;

import app.dashboard.SizedLabel;

import app.screens.HomeScreen;
import app.screens.CardListScreen;

import ui.Button;

import app.login.TermsOfUseActivity;

import app.taldetec.TaldeTecHomeActivity;

import com.lorvetro.cms.AppPreferences;

import app.text.TimeScaleHelper;

import app.display.DisplayFormatter;

/**
 * First settings screen.
 *
 * <p>Lets the user enter a primary card or continue to the default screen.</p>
 */
public class FirstSettingsScreen extends TransitionPage {

    /**
     * Its postTermsAgreement runs before either button navigates.
     */
    private final TermsOfUseActivity session;



    public FirstSettingsScreen(final TermsOfUseActivity session){
       this.session = session;

        // Style
        this.setUIID("ForgetPasswordInfoBackground");
        this.getTitleArea().remove();
        this.getContent().setUIID("NoPaddingNoMarginNoBackground");
        this.setLayout(new layouts.FlowLayout(4, 4));

        // Content
        this.add(this.buildContent());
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
        w$ContentInner.setScrollableY(true);
        w$ContentInner.setScrollVisible(false);
        w$Content.add("Center", layouts.FlowLayout.encloseCenter(w$ContentInner));

        w$ContentInner.add(layouts.FlowLayout.encloseCenter(new SizedLabel(
                22.0F, localization.Localizer.getInstance().getString("first_settings", "First settings"), "BlueLabelLargeRegular")));

        final ui.Container w$Spacing0 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing0);

        w$ContentInner.add(new SizedLabel(15.0F, localization.Localizer.getInstance().getString("enter_primary_card_from_portfolio", "Enter your primary card from your portfolio."), "SuccessfullyDefinePinTextDesc"));

        final ui.Container w$Spacing1 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing1);

        final ui.Container w$Spacing2 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing2);

        // Labels are upper-cased after localization, so translated text also shows in capitals.
        final Button w$PrimaryCard = new Button(localization.Localizer.getInstance()
                .getString("first_settings_enter_primary_card", "Enter primary card")
                .toUpperCase());
        w$PrimaryCard.setUIID("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, w$PrimaryCard);
        w$ContentInner.add(w$PrimaryCard);

        final ui.Container w$Spacing3 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing3);

        w$PrimaryCard.addActionListener(event -> this.onPrimaryCardContinue(event));

        final Button w$Next = new Button(localization.Localizer.getInstance()
                .getString("first_settings_next_login", "Next")
                .toUpperCase());
        w$Next.setUIID("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, w$Next);
        w$ContentInner.add(w$Next);

        final ui.Container w$Spacing4 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing4);

        w$Next.addActionListener(event -> this.onNextLogin(event));

        return w$Content;
    }

    /**
     * HOME and MAPS both open the card list. Any other default screen, or a failure in
     * postTermsAgreement, is rethrown as a RuntimeException and nothing is shown.
     */
    private void onPrimaryCardContinue(events.Event evt) {
        try{
            // Posted first, so if it throws, no screen opens and nothing is saved.
            session.postTermsAgreement();

            switch (DisplayFormatter.defaultScreen()) {
                case HOME:
                case MAPS:
                    // Saved before the card list is shown, so that screen is the one reached after
                    // PIN entry. onNextLogin saves it only after showing its screen.
                    AppPreferences.getInstance().setActivityAfterEnterPin(DisplayFormatter.defaultScreen());
                    new CardListScreen(null).show();
                    break;
                default:
                    throw new Exception("Unknown first activity: '" + DisplayFormatter.defaultScreen() + "'");
            }


        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * MAPS opens HomeScreen and HOME opens TaldeTecHomeActivity. An unknown value throws before
     * anything is saved.
     */
    private void onNextLogin(events.Event evt) {
        try {
            session.postTermsAgreement();

            switch (DisplayFormatter.defaultScreen()) {
                case MAPS:
                    new HomeScreen(null).show();
                    break;

                case HOME:
                    new TaldeTecHomeActivity(null).show();
                    break;

                default:
                    throw new Exception("Unknown first activity: '" + DisplayFormatter.defaultScreen() + "'");
            }

            // Reached only if show() returned without throwing.
            AppPreferences.getInstance().setActivityAfterEnterPin(DisplayFormatter.defaultScreen());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onClosing() {
        this.dismissAnimated();
    }
}
