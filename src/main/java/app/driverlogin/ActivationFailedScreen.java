/*
 * Shows a fixed notice after driver account activation fails, then lets the driver go back to the
 * login screen. The content panel stacks a localized title, two localized description labels and
 * an image-backed back control vertically, with empty LoginMarginTop containers between them as
 * spacing. The south panel is left empty. createContentPanel creates and stores backButton, and
 * onFormReady only attaches its listener, so the content must be built before onFormReady runs or
 * backButton would still be null. The back action opens a new DriverLoginScreen with no previous
 * screen.
 */
package app.driverlogin;

import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import app.screen.BaseScreen;

import ui.Button;
import ui.Container;

import events.Event;

import app.layouts.OverlayLayout;

import localization.Localizer;

import app.login.LoginBaseScreen;

/**
 * Screen with error message in case of failed driver account activation.
 */
public class ActivationFailedScreen extends LoginBaseScreen {

    /**
     * Has no text. backIcon, joined to it by OverlayLayout.encloseIn, is what the driver sees.
     */
    private Button backButton;

    /**
     * Creates screen object with follow-up screen.
     *
     * @param previousForm previous screen
     */
    public ActivationFailedScreen(BaseScreen previousForm) {
        // Left side shows the info icon and the right side shows no icon. The boolean is passed
        // through to LoginBaseScreen unchanged.
        super(previousForm, true, LoginBaseScreen.LeftIconType.INFO_ICON,
                LoginBaseScreen.RightIconType.NONE);
    }

    @Override
    protected void onPrepare() {
        // no additional preparation needed yet.
    }

    @Override
    protected Container createSouthPanel() {
        // An empty vertical container, so this screen puts no buttons in the south area.
        return new Container(r1.BoxLayout.y());
    }

    @Override
    protected Container createContentPanel() {
        Container contentPanelCntr = new Container(new layouts.BorderLayout());

        Container contentCntr = new Container(r1.BoxLayout.y());
        contentCntr.setUIID("ActivationInfoContentContainer");
        contentCntr.setScrollableY(true);
        contentCntr.setScrollVisible(false);

        // encloseCenter keeps the column at its preferred width and centres it horizontally inside
        // the Center region.
        contentPanelCntr.add("Center", layouts.FlowLayout.encloseCenter(contentCntr));

        SizedLabel titleLbl = new SizedLabel(22f,
                Localizer.getInstance()
                        .getString("unsuccessfully_activation_unsuccessfully", "Unsuccessful activation"),
                "BlueLabelLargeRegular");
        contentCntr.add(titleLbl);

        // Each empty LoginMarginTop container adds one unit of vertical gap. The variable is
        // reused for every spacer because none of them is referenced later.
        Container emptyCntr = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentCntr.add(emptyCntr);
        emptyCntr = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentCntr.add(emptyCntr);

        SizedLabel desc1Lbl = new SizedLabel(15f, Localizer.getInstance().getString("unsuccessfully_activation_desc_1",
                        "You have used the maximum number of attempts to activate your account with a single activation code."),
                "ActivationTextDesc");
        contentCntr.add(desc1Lbl);

        emptyCntr = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentCntr.add(emptyCntr);

        SizedLabel descLbl = new SizedLabel(15f, Localizer.getInstance().getString("unsuccessfully_activation_desc_2",
                "You will be returned to the screen for entering card number and phone number."), "ActivationTextDesc");
        contentCntr.add(descLbl);

        ScalableIcon backIcon = new ScalableIcon("activation_back_button.png", true);
        backButton = new Button("", "NoPaddingNoMarginNoBackground");

        emptyCntr = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentCntr.add(emptyCntr);
        emptyCntr = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentCntr.add(emptyCntr);
        emptyCntr = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentCntr.add(emptyCntr);

        // The overlay stacks the transparent, text-less button over the icon, so a tap on the
        // image reaches the button's listener.
        Container backBtnCntr = OverlayLayout.encloseIn(backIcon, backButton);

        contentCntr.add(layouts.FlowLayout.encloseCenter(backBtnCntr));

        return contentPanelCntr;
    }

    @Override
    protected String getHeaderTitle() {
        return Localizer.getInstance().getString("login_header", "Account activation");
    }

    @Override
    protected void onFormReady() {
        // Wired here rather than where the button is created, so the listener is added once the
        // form is ready.
        backButton.addActionListener(event -> onBackClicked(event));
    }

    private static void onBackClicked(Event event) {
        // Passing null gives the login screen no previous screen.
        new DriverLoginScreen(null).show();
    }
}
