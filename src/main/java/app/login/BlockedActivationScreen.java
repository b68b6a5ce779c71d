/*
 * Builds an informational login screen with a title, two message lines and a back button; pressing
 * the button opens a new ChoosePositionActivity with no parent. The content is a vertically
 * scrolling panel inside a border layout, with empty "LoginMarginTop" containers as spacers, and
 * the south panel is an empty vertical container. The button is created while the content is built
 * but gets its listener only in onFormReady.
 */
package app.login;

import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;
import app.screen.BaseScreen;
import ui.Button;
import ui.Container;
import events.Event;
import app.layouts.OverlayLayout;
import localization.Localizer;

public class BlockedActivationScreen extends LoginBaseScreen {
    /**
     * Assigned only in createContentPanel, so onFormReady must run after it or the listener
     * registration fails on null.
     */
    private Button backButton;

    public BlockedActivationScreen(BaseScreen parent) {
        super(parent, true, LeftIconType.INFO_ICON, RightIconType.NONE);
    }

    /**
     * The event is ignored; each press builds and shows a fresh activity.
     */
    private static void returnToActivation(Event event) {
        ChoosePositionActivity activity = new ChoosePositionActivity(null);
        activity.show();
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected Container createSouthPanel() {
        return new Container(r1.BoxLayout.y());
    }

    @Override
    protected Container createContentPanel() {
        Container contentPanel = new Container(new layouts.BorderLayout());

        Container formPanel = new Container(r1.BoxLayout.y());
        formPanel.setUIID("ActivationInfoContentContainer");
        formPanel.setScrollableY(true);
        formPanel.setScrollVisible(false);
        contentPanel.add("Center", layouts.FlowLayout.encloseCenter(formPanel));

        SizedLabel titleLabel = new SizedLabel(22.0f, Localizer.getInstance().getString("too_many_enter_pin_block", "Blocked application"), "BlueLabelLargeRegular");
        formPanel.add(titleLabel);
        // Two spacers in a row give a double gap under the title; the same pairing recurs before
        // the second message line and the button.
        formPanel.add(new Container(layouts.BorderLayout.create(), "LoginMarginTop"));
        formPanel.add(new Container(layouts.BorderLayout.create(), "LoginMarginTop"));

        SizedLabel messageLine1 = new SizedLabel(15.0f, Localizer.getInstance().getString("too_many_enter_pin_desc_1", "You have used the maximum number of attempts to log into the application."), "ActivationTextDesc");
        formPanel.add(messageLine1);

        formPanel.add(new Container(layouts.BorderLayout.create(), "LoginMarginTop"));

        SizedLabel messageLine2 = new SizedLabel(15.0f, Localizer.getInstance().getString("too_many_enter_pin_desc_2", "You will be returned to the application activation process again."), "ActivationTextDesc");
        formPanel.add(messageLine2);

        ScalableIcon backIcon = new ScalableIcon("activation_back_button.png");

        // The button has empty text, so what shows is the icon enclosed with it in the overlay.
        backButton = new Button("", "NoPaddingNoMarginNoBackground");
        formPanel.add(new Container(layouts.BorderLayout.create(), "LoginMarginTop"));
        formPanel.add(new Container(layouts.BorderLayout.create(), "LoginMarginTop"));
        formPanel.add(new Container(layouts.BorderLayout.create(), "LoginMarginTop"));
        formPanel.add(layouts.FlowLayout.encloseCenter(OverlayLayout.encloseIn(backIcon, backButton)));

        return contentPanel;
    }

    @Override
    protected String getHeaderTitle() {
        return Localizer.getInstance().getString("login_header", "Account activation");
    }

    @Override
    protected void onFormReady() {
        backButton.addActionListener((e) -> returnToActivation(e));
    }

}
