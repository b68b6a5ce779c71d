/*
 * Builds a login-flow screen that shows a localized title and two description lines saying the
 * login attempts are used up. It offers one back control, which opens a fresh
 * ChoosePositionActivity. createContentPanel lays out the text and creates backButton, and
 * onFormReady later attaches its click listener, so the content panel must be built before the
 * form is ready.
 */
package app.driverlogin;

import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import ui.Button;
import ui.Container;

import layouts.BorderLayout;
import layouts.FlowLayout;
import app.layouts.OverlayLayout;

import localization.Localizer;

import events.Event;

import app.login.ChoosePositionActivity;
import app.login.LoginBaseScreen;

import app.screen.BaseScreen;

public class BlockedActivationScreen extends LoginBaseScreen {

    private Button backButton;

    public BlockedActivationScreen( BaseScreen previousActivity) {
        // Always passes true, an info icon on the left and nothing on the right to the base login
        // screen.
        super(previousActivity, true, LeftIconType.INFO_ICON, RightIconType.NONE);
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected Container createSouthPanel() {
      // The south panel is an empty flow container, so the only navigation is the back control
      // inside the content.
      return new Container(FlowLayout.flow());
    }

    @Override
    protected Container createContentPanel() {
        Container mainContainer = new Container(new BorderLayout());

        Container activationInfoContainer = new Container(FlowLayout.flow());
        activationInfoContainer.setStyle("ActivationInfoContentContainer");
        // The text column scrolls vertically with its scrollbar hidden, so long translations stay
        // reachable on small screens.
        activationInfoContainer.setScrollableY(true);
        activationInfoContainer.setScrollVisible(false);

        mainContainer.add("Center", layouts.FlowLayout.centered(activationInfoContainer));

        SizedLabel titleLabel = new SizedLabel(22f, Localizer.getInstance().getString("too_many_enter_pin_block", "Blocked application"), "BlueLabelLargeRegular");
        activationInfoContainer.add(titleLabel);

        // Each empty container styled LoginMarginTop acts as a vertical spacer, and stacking two
        // or three of them widens the gap.
        activationInfoContainer.add(new Container(BorderLayout.create(), "LoginMarginTop"));
        activationInfoContainer.add(new Container(BorderLayout.create(), "LoginMarginTop"));

        SizedLabel activationDescLabel = new SizedLabel(15f, Localizer.getInstance().getString("too_many_enter_pin_desc_1", "You have used the maximum number of attempts to log into the application."), "ActivationTextDesc");
        activationInfoContainer.add(activationDescLabel);
        activationInfoContainer.add(new Container(BorderLayout.create(), "LoginMarginTop"));

        activationDescLabel = new SizedLabel(15f, Localizer.getInstance().getString("too_many_enter_pin_desc_2", "You will be returned to the application activation process again."), "ActivationTextDesc");
        activationInfoContainer.add(activationDescLabel);

        // The visible back arrow is an icon, and the button laid over it has no text and no
        // background. Only backButton gets a click listener.
        Button backButtonImage = new ScalableIcon("activation_back_button.png");

        // Kept in a field because onFormReady, not this method, attaches its listener.
        backButton = new Button("", "NoPaddingNoMarginNoBackground");

        activationInfoContainer.add(new Container(BorderLayout.create(), "LoginMarginTop"));
        activationInfoContainer.add(new Container(BorderLayout.create(), "LoginMarginTop"));
        activationInfoContainer.add(new Container(BorderLayout.create(), "LoginMarginTop"));

        // OverlayLayout stacks the transparent button over the icon, and the pair is centred
        // horizontally under the text.
        Container centeredBackButtonContainer = layouts.FlowLayout.centered(OverlayLayout.encloseIn(backButtonImage, backButton));
        activationInfoContainer.add(centeredBackButtonContainer);

        return mainContainer;
    }

    @Override
    protected String getHeaderTitle() {
        return Localizer.getInstance().getString("login_header", "Account activation");
    }

    private static void onBackClicked(Event event) {
        // The event is ignored; each click builds a new ChoosePositionActivity with no previous
        // screen and shows it.
        ChoosePositionActivity choosePositionActivity = new ChoosePositionActivity(null);
        choosePositionActivity.show();
    }

    @Override
    protected void onFormReady() {
        // Relies on createContentPanel having assigned backButton; if it had not run yet, this
        // would dereference null.
        backButton.addActionListener(event -> onBackClicked(event));
    }

}
