package app.driverlogin;

import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import app.screen.BaseScreen;

import m1.f_2;
import m1.p_2;

import o1.a_2;

import r1.e_2;

import t1.j_2;

import app.login.LoginBaseScreen;

/**
 * Screen with error message in case of failed driver account activation.
 */
public class ActivationFailedScreen extends LoginBaseScreen {

    /**
     * Has no text. backIcon, joined to it by e_2.v, is what the driver sees.
     */
    private f_2 backButton;

    /**
     * Creates screen object with follow-up screen.
     *
     * @param previousForm previous screen
     */
    public ActivationFailedScreen(BaseScreen previousForm) {
        super(previousForm, true, LoginBaseScreen.LeftIconType.INFO_ICON,
                LoginBaseScreen.RightIconType.NONE);
    }

    @Override
    protected void onPrepare() {
        // no additional preparation needed yet.
    }

    @Override
    protected p_2 createSouthPanel() {
        // Empty, so the back button in the content area is the only way off this screen.
        return new p_2(r1.b_2.y());
    }

    @Override
    protected p_2 createContentPanel() {
        p_2 contentPanelCntr = new p_2(new r1.a_2());

        p_2 contentCntr = new p_2(r1.b_2.y());
        contentCntr.H5("ActivationInfoContentContainer");
        contentCntr.k8(true);
        contentCntr.u5(false);

        // contentCntr is wrapped and placed first. Labels and spacers added later still show
        // because they go into the same object.
        contentPanelCntr.l6("Center", r1.c_2.q(contentCntr));

        SizedLabel titleLbl = new SizedLabel(22f,
                j_2.j()
                        .s("unsuccessfully_activation_unsuccessfully", "Unsuccessful activation"),
                "BlueLabelLargeRegular");
        contentCntr.o6(titleLbl);

        p_2 emptyCntr = new p_2(r1.a_2.o(), "LoginMarginTop");
        contentCntr.o6(emptyCntr);
        emptyCntr = new p_2(r1.a_2.o(), "LoginMarginTop");
        contentCntr.o6(emptyCntr);

        SizedLabel desci1Lbl = new SizedLabel(15f, j_2.j().s("unsuccessfully_activation_desc_1",
                        "You have used the maximum number of attempts to activate your account with a single activation code."),
                "ActivationTextDesc");
        contentCntr.o6(desci1Lbl);

        emptyCntr = new p_2(r1.a_2.o(), "LoginMarginTop");
        contentCntr.o6(emptyCntr);

        SizedLabel descLbl = new SizedLabel(15f, j_2.j().s("unsuccessfully_activation_desc_2",
                "You will be returned to the screen for entering card number and phone number."), "ActivationTextDesc");
        contentCntr.o6(descLbl);

        ScalableIcon backIcon = new ScalableIcon("activation_back_button.png", true);
        backButton = new f_2("", "NoPaddingNoMarginNoBackground");

        emptyCntr = new p_2(r1.a_2.o(), "LoginMarginTop");
        contentCntr.o6(emptyCntr);
        emptyCntr = new p_2(r1.a_2.o(), "LoginMarginTop");
        contentCntr.o6(emptyCntr);
        emptyCntr = new p_2(r1.a_2.o(), "LoginMarginTop");
        contentCntr.o6(emptyCntr);

        p_2 backBtnCntr = e_2.v(backIcon, backButton);

        contentCntr.o6(r1.c_2.q(backBtnCntr));

        return contentPanelCntr;
    }

    @Override
    protected String getHeaderTitle() {
        // Uses the same "login_header" key as DriverActivationScreen but a different second
        // argument.
        return j_2.j().s("login_header", "Account activation");
    }

    @Override
    protected void onFormReady() {
        backButton.R6(event -> onBackClicked(event));
    }

    /**
     * Always opens a new DriverLoginScreen with no previous form, matching the desc_2 text about
     * returning to card and phone number entry.
     */
    private static void onBackClicked(a_2 event) {
        new DriverLoginScreen(null).show();
    }
}
