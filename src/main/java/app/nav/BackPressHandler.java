/*
 * Handles a back press by undoing the topmost state first. It closes overlays on the current
 * screen, then stops after closing an open profile, or after dismissing all history entries, or
 * after leaving a home screen's navigation mode. Only when none of these apply does it move
 * between screens, chosen by the current screen's type, its parent and the user region; with no
 * parent it opens HomeScreen or exits the application.
 */
package app.nav;

import app.taldetec.TaldeTecHomeActivity;

import app.driverlogin.EnterPinScreen;

import app.history.HistoryEntry;

import app.login.LoginPinScreen;

import app.screen.BaseScreen;

import app.screens.HomeScreen;
import app.screens.QrCodeScreen;

import com.lorvetro.cms.AppPreferences;

import java.util.Iterator;

import ui.BottomPopup;
import ui.UiDispatcher;

import events.Event;

public class BackPressHandler extends BottomPopup {

    /**
     * When the current screen has a non-home parent, getParent() becomes the current screen but
     * this field is the screen that is shown.
     */
    private BaseScreen parentScreen;
    private BaseScreen screen;

    public BackPressHandler(String name, BaseScreen screen, BaseScreen parentScreen) {
        super(name);
        this.parentScreen = parentScreen;
        this.screen = screen;
    }

    @Override
    public void actionPerformed(Event ev) {
        super.actionPerformed(ev);

        if (AppPreferences.getInstance().getCurrentScreen()!= null){
             AppPreferences.getInstance().getCurrentScreen().closeOverlays();
        }
        if (AppPreferences.getInstance().getProfile() != null) {
            AppPreferences.getInstance().getProfile().close();
            return;
        }
        // One press dismisses and removes every history entry, using the iterator's remove so the
        // collection is emptied while it is walked.
        if (!AppPreferences.getInstance().getHistory().isEmpty()) {
            Iterator<HistoryEntry> it = AppPreferences.getInstance().getHistory().iterator();
            while (it.hasNext()) {
                it.next().dismiss();
                it.remove();
            }
            return;
        }

        BaseScreen current = AppPreferences.getInstance().getCurrentScreen();
        if (current == null) {
            return;
        }
        // A HomeScreen in navigation mode only leaves that mode; no screen change happens.
        if (current instanceof HomeScreen && ((HomeScreen)current).isNavigationMode()) {
            ((HomeScreen) current).setNavigationMode(false);
            return;
        }
        if (current instanceof QrCodeScreen) {
            // Default is listed first but still catches every region other than BIH and BULGARIA,
            // opening TaldeTecHomeActivity; BIH does nothing and BULGARIA opens HomeScreen.
            switch (AppPreferences.getInstance().getUserRegion()) {
                default:  new TaldeTecHomeActivity(null).show();
                        break;
                case BIH:
                    break;
                case BULGARIA:  new HomeScreen(null).show();
                    break;
            }
        } else if (current.getParent() != null && current.getParent() instanceof HomeScreen) {
            new HomeScreen(null).show();
        } else {
            if (current.getParent() != null) {
                // The parent becomes the current screen before parentScreen appears.
                // parentScreen is shown fresh when it has no form yet, otherwise it is navigated
                // back to.
                AppPreferences.getInstance().setCurrentScreen(current.getParent());
                if (parentScreen.getForm() == null) {
                    parentScreen.showFrom(BaseScreen.Direction.FROM_RIGHT);
                } else {
                    parentScreen.navigateBack(BaseScreen.Direction.FROM_RIGHT);
                }
            } else {
                // HomeScreen opens only when the after-PIN target is MAPS and the current screen
                // is neither HomeScreen, LoginPinScreen nor EnterPinScreen; for example a
                // parentless screen after a MAPS login goes home, while the same screen after any
                // other target exits the app.
                if (AppPreferences.getInstance().getActivityAfterEnterPin() == AppPreferences.AfterPinScreen.MAPS
                        && (!(AppPreferences.getInstance().getCurrentScreen() instanceof HomeScreen)
                        && (!(AppPreferences.getInstance().getCurrentScreen() instanceof LoginPinScreen)
                        && (!(AppPreferences.getInstance().getCurrentScreen() instanceof EnterPinScreen))))) {
                    new HomeScreen(null).show();
                } else {
                    UiDispatcher.getInstance().exitApplication();
                }
            }
        }
    }
}
