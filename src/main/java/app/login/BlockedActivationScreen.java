package app.login;

import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;
import app.screen.BaseScreen;
import m1.f_2;
import m1.p_2;
import o1.a_2;
import r1.e_2;
import t1.j_2;

/**
 * Shows the blocked-application message with one back control that restarts activation.
 */
public class BlockedActivationScreen extends LoginBaseScreen {
    private f_2 backButton;

    public BlockedActivationScreen(BaseScreen parent) {
        super(parent, true, LeftIconType.INFO_ICON, RightIconType.NONE);
    }

    private static void returnToActivation(a_2 event) {
        // No parent is passed, so activation starts fresh with nothing to return to.
        ChoosePositionActivity activity = new ChoosePositionActivity(null);
        activity.show();
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected p_2 createSouthPanel() {
        return new p_2(r1.b_2.y());
    }

    @Override
    protected p_2 createContentPanel() {
        p_2 contentPanel = new p_2(new r1.a_2());

        p_2 formPanel = new p_2(r1.b_2.y());
        formPanel.H5("ActivationInfoContentContainer");
        formPanel.k8(true);
        formPanel.u5(false);
        contentPanel.l6("Center", r1.c_2.q(formPanel));

        SizedLabel titleLabel = new SizedLabel(22.0f, j_2.j().s("too_many_enter_pin_block", "Blocked application"), "BlueLabelLargeRegular");
        formPanel.o6(titleLabel);
        // Each LoginMarginTop spacer adds one margin, so stacking them widens the gap.
        formPanel.o6(new p_2(r1.a_2.o(), "LoginMarginTop"));
        formPanel.o6(new p_2(r1.a_2.o(), "LoginMarginTop"));

        SizedLabel messageLine1 = new SizedLabel(15.0f, j_2.j().s("too_many_enter_pin_desc_1", "You have used the maximum number of attempts to log into the application."), "ActivationTextDesc");
        formPanel.o6(messageLine1);

        formPanel.o6(new p_2(r1.a_2.o(), "LoginMarginTop"));

        SizedLabel messageLine2 = new SizedLabel(15.0f, j_2.j().s("too_many_enter_pin_desc_2", "You will be returned to the application activation process again."), "ActivationTextDesc");
        formPanel.o6(messageLine2);

        ScalableIcon backIcon = new ScalableIcon("activation_back_button.png");

        backButton = new f_2("", "NoPaddingNoMarginNoBackground");
        formPanel.o6(new p_2(r1.a_2.o(), "LoginMarginTop"));
        formPanel.o6(new p_2(r1.a_2.o(), "LoginMarginTop"));
        formPanel.o6(new p_2(r1.a_2.o(), "LoginMarginTop"));
        formPanel.o6(r1.c_2.q(e_2.v(backIcon, backButton)));

        return contentPanel;
    }

    @Override
    protected String getHeaderTitle() {
        return j_2.j().s("login_header", "Account activation");
    }

    @Override
    protected void onFormReady() {
        // backButton is assigned only in createContentPanel, so this listener relies on that
        // having run first.
        backButton.R6((e) -> returnToActivation(e));
    }

}
