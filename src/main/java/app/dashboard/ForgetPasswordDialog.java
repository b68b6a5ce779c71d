/*
 * Shows a message in a centered, title-less dialog, with a close icon at the top right, the text
 * in the middle and Yes and No buttons side by side at the bottom. The close icon closes the
 * dialog, and onClosing dismisses it with animation. The Yes and No buttons get no listeners here;
 * callers reach them through the getters to attach their own actions.
 */
package app.dashboard;

import events.Event;
import app.events.SearchListener;
import localization.Localizer;
import layouts.BorderLayout;
import layouts.GridLayout;
import layouts.FlowLayout;
import ui.Button;
import ui.Component;
import ui.Container;
import app.ui.Label;

public class ForgetPasswordDialog extends TransitionPage {
    private Button yesButton;
    private Button noButton;

    public ForgetPasswordDialog(String message) {
        setUIID("ForgetPasswordInfoBackground");
        getTitleArea().remove();
        getContentPane().setUIID("NoPaddingNoMarginNoBackground");
        // get_Buttons later replaces this UIID and the one on noButton with the yes/no button
        // styles.
        this.yesButton = new Button(Localizer.getInstance().translate("yes", "Yes"));
        this.yesButton.setUIID("ForgetPasswordButton");
        this.noButton = new Button(Localizer.getInstance().translate("no", "No"));
        this.noButton.setUIID("ForgetPasswordButton");

        setLayout(new FlowLayout(Component.CENTER, Component.CENTER));

        Container container = new Container(new BorderLayout());
        container.setUIID("SimpleYesNoDialogContainer");

        Container contentContainer = new Container(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_CENTER));
        contentContainer.setUIID("SimpleYesNoDialogContentContainer");
        container.addAt("Center", contentContainer);

        // Captures the dialog for the anonymous listener below, where this would refer to the
        // listener itself.
        ForgetPasswordDialog dlg = this;
        final Button close = new ScalableIcon("forget_password_close_icon.png");
        close.addActionListener(new SearchListener() {
            @Override
            public void onEvent(Event event) {
                dlg.close();
            }
        });

        Component p = FlowLayout.encloseRight(close);
        contentContainer.addAt("North", p);

        Label text = new SizedLabel(message, "ForgetPasswordInfoText");
        Container msgContainer = BorderLayout.wrapCenter(text);
        contentContainer.addAt("Center", msgContainer);

        // The button row sits under the content container, which holds the close icon and the
        // message.
        container.addAt("South", get_Buttons());

        setBody(container);
    }

    /**
     * Puts Yes in the left cell and No in the right cell of a 1 by 2 grid, each centred inside its
     * own vertical container.
     */
    private Container get_Buttons() {
        this.yesButton.getAllStyles().setAlignment(Component.CENTER);
        this.yesButton.setUIID("SimpleYesNoButtonYesButton");
        Container yesButtonContainer = new Container(FlowLayout.y());
        yesButtonContainer.add(yesButton);

        this.noButton.getAllStyles().setAlignment(Component.CENTER);
        this.noButton.setUIID("SimpleYesNoButton");
        Container noButtonContainer = new Container(FlowLayout.y());
        noButtonContainer.add(noButton);

        Container buttons = new Container(new GridLayout(1, 2));
        buttons.setUIID("SimpleYesNoDialogButtonsContainer");
        buttons.add(yesButtonContainer).add(noButtonContainer);

        return buttons;
    }

    @Override
    protected void onClosing() {
        this.dismissAnimated();
    }

    /**
     * Callers attach the No action here; the dialog itself does not react to this button.
     */
    public Button getNoButton() {
        return noButton;
    }

    public Button getYesButton() {
        return yesButton;
    }
}
