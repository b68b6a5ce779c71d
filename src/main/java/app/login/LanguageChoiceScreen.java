/*
 * Applies a chosen locale and moves on. onLanguageChanged queues applyLanguage on the UI
 * dispatcher, which installs the theme's localization bundle for that locale. It then returns to
 * the parent screen if there is one, or else continues to position selection.
 */
package app.login;

import app.screen.BaseScreen;
import com.lorvetro.cms.AppPreferences;
import ui.UiDispatcher;
import localization.Localizer;

public class LanguageChoiceScreen extends LanguageChooserBase {
    public LanguageChoiceScreen(BaseScreen parent) {
        super(parent, true, LeftIconType.INFO_ICON, RightIconType.CLOSE_RETURN_ACTIVITY);
    }


    private void applyLanguage(String locale) {
        String themeFile = "/theme_nis_cms";
        Localizer.getInstance().setBundle(Localizer.initFirstTheme(themeFile).getLocalization("Localization (L10N) 1", locale));

        // With a parent, the startup preference is left unchanged.
        if (parent != null) {
            parent.showFrom(BaseScreen.Direction.FROM_RIGHT);
            return;
        }

        // Only a startup screen of CHOOSE_LANGUAGE is advanced, so other saved startup screens
        // survive a language change.
        if (AppPreferences.getInstance().getStartupScreen() == AppPreferences.StartupScreen.CHOOSE_LANGUAGE) {
            AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.CHOOSE_POSITION);
        }

        ChoosePositionActivity positionActivity = new ChoosePositionActivity(null);
        positionActivity.show();
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected String getHeaderTitle() {
        return Localizer.getInstance().getString("language_choice_language", "Choice of language");
    }

    @Override
    protected void onLanguageChanged(String locale) {
        UiDispatcher.getInstance().callSerially(() -> applyLanguage(locale));
    }
}
