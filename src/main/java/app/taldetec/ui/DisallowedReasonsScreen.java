package app.taldetec.ui;

import java.util.List;

import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;
import app.dashboard.TransitionPage;
import app.screen.BaseScreen;
import app.text.TimeScaleHelper;
import localization.Localizer;
import ui.Button;
import ui.Component;
import ui.Container;

/**
 * Shown instead of the scanner when the card may not pay at the pump: one line for each reason
 * (a text key from the gateway or the app) and a button that closes it.
 */
public class DisallowedReasonsScreen extends TransitionPage {

    /** The screen is shown over the parent screen's form. */
    public DisallowedReasonsScreen(BaseScreen parentScreen, List reasons) {
        setUIID("ForgetPasswordInfoBackground");
        getContent().setUIID("NoPaddingNoMarginNoBackground");
        setLayout(new layouts.FlowLayout(Component.CENTER, Component.CENTER));

        Container content = new Container(r1.BoxLayout.y());
        content.setUIID("ForgetPasswordInfoContentContainer");

        Button closeIcon = new ScalableIcon("forget_password_close_icon.png");
        content.add(layouts.FlowLayout.encloseIn(closeIcon));
        closeIcon.addActionListener(event -> close());

        content.add(layouts.FlowLayout.encloseCenter(new SizedLabel(22.0F,
                Localizer.getInstance().getString("drive_thru_not_allowed", "Payment at the pump is not possible"), "BlueLabelLargeRegular")));
        for (Object reason : reasons) {
            content.add(new SizedLabel(18.0F, describe(String.valueOf(reason)), "ForgetPasswordInfoText"));
        }

        Button ok = new Button(Localizer.getInstance().getString("close", "Close").toUpperCase());
        ok.setUIID("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, ok);
        content.add(ok);
        ok.addActionListener(event -> close());

        add(content);
    }

    /** The reason's text: its translation, else the English text of the reasons known here. */
    private static String describe(String reason) {
        String text;
        switch (reason) {
            case "not_allowed_for_manager":
                text = "Payment at the pump is available only to drivers.";
                break;
            case "drive_thru_card_inactive":
                text = "The card is blocked.";
                break;
            case "drive_thru_card_expired":
                text = "The card is not valid.";
                break;
            case "drive_thru_no_available_balance":
                text = "There are no available funds on the card.";
                break;
            case "drive_thru_no_allowed_fuels":
                text = "No fuel is allowed for the card.";
                break;
            default:
                text = reason;
                break;
        }
        return Localizer.getInstance().getString(reason, text);
    }

    @Override
    public void onClosing() {
        dismissAnimated();
    }
}
