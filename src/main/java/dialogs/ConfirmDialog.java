/*
 * Builds a centred page holding an optional title, the question and localized yes and no buttons.
 * Both buttons close the page; yes then runs the given action. show and showWithPlacement both end
 * in showWithTransition, and onClosing makes the page leave through dismissAnimated.
 */
package dialogs;

import app.dashboard.SizedLabel;
import app.dashboard.TransitionPage;
import app.text.TimeScaleHelper;
import localization.Localizer;
import placement.ButtonPlacement;
import ui.Button;
import ui.Container;

/**
 * Asks the user to confirm an action: a title, a question and the yes / no buttons. Yes closes the
 * dialog and runs the action; no only closes it.
 */
public class ConfirmDialog extends TransitionPage {

    public ConfirmDialog(String title, String message, Runnable onConfirm) {
        setUIID("ForgetPasswordInfoBackground");
        getContent().setUIID("NoPaddingNoMarginNoBackground");
        setLayout(new layouts.FlowLayout(ui.Component.CENTER, ui.Component.CENTER));

        Container content = new Container(r1.BoxLayout.y());
        content.setUIID("ForgetPasswordInfoContentContainer");
        // A null or empty title adds no title label, so the question alone heads the dialog.
        if (title != null && !title.isEmpty()) {
            content.add(layouts.FlowLayout.encloseCenter(new SizedLabel(22.0F, title, "BlueLabelLargeRegular")));
        }
        content.add(layouts.FlowLayout.encloseCenter(new SizedLabel(18.0F, message, "ForgetPasswordInfoText")));

        // The "yes" and "no" keys fall back to "Yes" and "No" when the localizer has no text for
        // them; either text is upper-cased.
        Button yes = new Button(Localizer.getInstance().getString("yes", "Yes").toUpperCase());
        yes.setUIID("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, yes);
        Button no = new Button(Localizer.getInstance().getString("no", "No").toUpperCase());
        no.setUIID("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, no);
        content.add(yes);
        content.add(no);
        add(content);

        yes.addActionListener(event -> {
            // The dialog closes before the action runs, and a null action makes yes behave exactly
            // like no.
            close();
            if (onConfirm != null) {
                onConfirm.run();
            }
        });
        no.addActionListener(event -> close());
    }

    public void show(int x, int y, int width, int height, ButtonPlacement placement) {
        showWithTransition(x, y, width, height, placement);
    }

    /**
     * Only forwards to show, so both entries place the dialog the same way.
     */
    public void showWithPlacement(int x, int y, int width, int height, ButtonPlacement placement) {
        show(x, y, width, height, placement);
    }

    @Override
    public void onClosing() {
        dismissAnimated();
    }
}
