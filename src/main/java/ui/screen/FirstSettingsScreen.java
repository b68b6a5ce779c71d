/*
 * Shows a centered first-settings panel with two buttons, both of which first call
 * postTermsAgreement on the TermsOfUseActivity given to the constructor and then branch on
 * DisplayFormatter.defaultScreen(). "Enter primary card" stores that default screen as the
 * activity to open after PIN entry and then opens CardListScreen. "Next" opens HomeScreen for MAPS
 * or TaldeTecHomeActivity for HOME and stores the preference afterwards. Any other value, or any
 * failure, is rethrown as a RuntimeException.
 */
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
     * Kept so both button handlers can post the terms agreement through it.
     */
    private final TermsOfUseActivity termsScreen;



    public FirstSettingsScreen(final TermsOfUseActivity termsScreen){
       this.termsScreen = termsScreen;

        // Style
        this.setUIID("ForgetPasswordInfoBackground");
        // The title bar is removed, so the panel has no header of its own.
        this.getTitleArea().remove();
        this.getContent().setUIID("NoPaddingNoMarginNoBackground");
        // Centering on both axes places the content panel in the middle of the screen.
        this.setLayout(new layouts.FlowLayout(ui.Component.CENTER, ui.Component.CENTER));

        // Content
        this.add(this.buildContent());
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
        // The inner column can scroll vertically when its content does not fit, but no scrollbar
        // is drawn.
        contentInner.setScrollableY(true);
        contentInner.setScrollVisible(false);
        content.add("Center", layouts.FlowLayout.encloseCenter(contentInner));

        contentInner.add(layouts.FlowLayout.encloseCenter(new SizedLabel(
                22.0F, localization.Localizer.getInstance().getString("first_settings", "First settings"), "BlueLabelLargeRegular")));

        // Empty containers with the "LoginMarginTop" style act as vertical spacers; their style,
        // not any content, sets the gap.
        final ui.Container spacing0 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing0);

        contentInner.add(new SizedLabel(15.0F, localization.Localizer.getInstance().getString("enter_primary_card_from_portfolio", "Enter your primary card from your portfolio."), "SuccessfullyDefinePinTextDesc"));

        final ui.Container spacing1 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing1);

        final ui.Container spacing2 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing2);

        // Localized with a fallback text and uppercased for display.
        final Button primaryCard = new Button(localization.Localizer.getInstance()
                .getString("first_settings_enter_primary_card", "Enter primary card")
                .toUpperCase());
        primaryCard.setUIID("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, primaryCard);
        contentInner.add(primaryCard);

        final ui.Container spacing3 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing3);

        // The handlers ignore the event object; only the click matters.
        primaryCard.addActionListener(event -> this.onPrimaryCardContinue(event));

        final Button next = new Button(localization.Localizer.getInstance()
                .getString("first_settings_next_login", "Next")
                .toUpperCase());
        next.setUIID("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, next);
        contentInner.add(next);

        final ui.Container spacing4 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing4);

        next.addActionListener(event -> this.onNextLogin(event));

        return content;
    }

    private void onPrimaryCardContinue(events.Event evt) {
        try{
            // Called before the default screen is checked, so the agreement is posted even when
            // the switch below throws.
            termsScreen.postTermsAgreement();

            // HOME and MAPS fall through to the same branch, and both open the card list.
            switch (DisplayFormatter.defaultScreen()) {
                case HOME:
                case MAPS:
                    // Saved before the card list opens, whereas onNextLogin saves after showing
                    // the next screen.
                    AppPreferences.getInstance().setActivityAfterEnterPin(DisplayFormatter.defaultScreen());
                    // Null is passed here, where SelectCardScreen passes its card manager.
                    new CardListScreen(null).show();
                    break;
                default:
                    throw new Exception("Unknown first activity: '" + DisplayFormatter.defaultScreen() + "'");
            }


        }catch (Exception e){
            // Wrapping lets checked exceptions leave a listener that cannot declare them, with the
            // original kept as the cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * MAPS opens HomeScreen and HOME opens TaldeTecHomeActivity. An unknown value throws before
     * anything is saved.
     */
    private void onNextLogin(events.Event evt) {
        try {
            termsScreen.postTermsAgreement();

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

            // Stored after show(), so the next screen is already open when the preference is
            // written.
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
        // Closing dismisses the screen with its animation.
        this.dismissAnimated();
    }
}
