/*
 * Settings screen whose content AppSettingsLoader loads into the panel handed to addContent.
 * onPrepare starts that load plus a background thread that keeps revalidating the form for about
 * 800 ms, eight rounds of 100 ms. The panel must reach addContent before onPrepare runs, or the
 * loader receives null.
 */
package app.screens;

import java.util.List;

import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;

import app.loaders.AppSettingsLoader;

import localization.Localizer;

import ui.Container;
import ui.UiDispatcher;

public class SettingsScreen extends NotificationBaseScreen {
    private Container contentRoot;

    public SettingsScreen(BaseScreen parent) {
        super(parent, LeftButtonType.MENU_BUTTON, Localizer.getInstance().localize("user_notification_settings_header", "Settings"), false);
    }

    // Revalidates the form eight times, 100 ms apart, stopping when interrupted.
    private void refreshRepeatedly() {
        int count = 0;

        do {
            if (count >= 8) {
                return;
            }

            try {
                Thread.sleep(100L);
                // The sleep comes first, so the earliest revalidation is queued about 100 ms after
                // the thread starts, and each one runs on the UI thread.
                UiDispatcher.getInstance().callSerially(new Runnable() {
                    @Override
                    public void run() {
                        SettingsScreen.this.refreshForm();
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }

            ++count;
        } while(true);
    }

    private void refreshForm() {
        // Called only through callSerially, so the form is revalidated on the UI thread.
        this.form.revalidate();
    }

    @Override
    protected void onPrepare() {
        (new AppSettingsLoader()).load(this, null, this.contentRoot);
        (new Thread(new Runnable() {
            @Override
            public void run() {
                SettingsScreen.this.refreshRepeatedly();
            }
        })).start();
    }

    @Override
    protected void onFormReady() {
    }

    @Override
    protected void addContent(Container contentPanel) {
        this.contentRoot = contentPanel;
    }

    @Override
    public List getExtraItems() {
        return null;
    }
}
