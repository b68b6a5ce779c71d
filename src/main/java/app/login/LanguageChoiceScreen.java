package app.login;

import app.screen.BaseScreen;
import com.lorvetro.cms.AppPreferences;
import m1.t_2;
import t1.j_2;

public class LanguageChoiceScreen extends LanguageChooserBase {
    public LanguageChoiceScreen(BaseScreen parent) {
        super(parent, true, LeftIconType.INFO_ICON, RightIconType.CLOSE_RETURN_ACTIVITY);
    }


    private void applyLanguage2(String locale) {
        String themeFile = "/theme_nis_cms";
        // The locale is applied before navigating, so the next screen is built with the new texts.
        j_2.j().C(j_2.p(themeFile).o("Localization (L10N) 1", locale));

        // With a parent, the screen just returns to it and does not touch preferences.
        if (parent != null) {
            parent.showFrom(BaseScreen.Direction.FROM_RIGHT);
            return;
        }

        // On first run, the startup screen moves on from language choice to position choice. Any
        // other startup setting is left as it is.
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
        return j_2.j().s("language_choice_language", "Choice of language");
    }

    @Override
    protected void onLanguageChanged(String locale) {
        t_2.f0().p(() -> applyLanguage2(locale));
    }
}
