package ui.screen;

import app.dashboard.TransitionPage;

import app.dashboard.SizedLabel;

import app.screens.HomeScreen;
import app.screens.CardListScreen;

import m1.f_2;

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
        this.H5("ForgetPasswordInfoBackground");
        this.I8().A4();
        this.G8().H5("NoPaddingNoMarginNoBackground");
        this.e8(new r1.c_2(4, 4));

        // Content
        this.s6(this.buildContent());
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
        w$ContentInner.k8(true);
        w$ContentInner.u5(false);
        w$Content.l6("Center", r1.c_2.q(w$ContentInner));

        w$ContentInner.o6(r1.c_2.q(new SizedLabel(
                22.0F, t1.j_2.j().s("first_settings", "First settings"), "BlueLabelLargeRegular")));

        final m1.p_2 w$Spacing0 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing0);

        w$ContentInner.o6(new SizedLabel(15.0F, t1.j_2.j().s("enter_primary_card_from_portfolio", "Enter your primary card from your portfolio."), "SuccessfullyDefinePinTextDesc"));

        final m1.p_2 w$Spacing1 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing1);

        final m1.p_2 w$Spacing2 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing2);

        // Labels are upper-cased after localization, so translated text also shows in capitals.
        final f_2 w$PrimaryCard = new f_2(t1.j_2.j()
                .s("first_settings_enter_primary_card", "Enter primary card")
                .toUpperCase());
        w$PrimaryCard.H5("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, w$PrimaryCard);
        w$ContentInner.o6(w$PrimaryCard);

        final m1.p_2 w$Spacing3 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing3);

        w$PrimaryCard.R6(event -> this.onPrimaryCardContinue(event));

        final f_2 w$Next = new f_2(t1.j_2.j()
                .s("first_settings_next_login", "Next")
                .toUpperCase());
        w$Next.H5("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, w$Next);
        w$ContentInner.o6(w$Next);

        final m1.p_2 w$Spacing4 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing4);

        w$Next.R6(event -> this.onNextLogin(event));

        return w$Content;
    }

    /**
     * HOME and MAPS both open the card list. Any other default screen, or a failure in
     * postTermsAgreement, is rethrown as a RuntimeException and nothing is shown.
     */
    private void onPrimaryCardContinue(o1.a_2 evt) {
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
    private void onNextLogin(o1.a_2 evt) {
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
