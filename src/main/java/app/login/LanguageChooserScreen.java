/*
 * Language picker that, once a tile is chosen, sets the current language, loads the matching
 * localization bundle and moves on. With a parent it returns to that parent; without one it
 * advances the startup preference from CHOOSE_LANGUAGE to CHOOSE_POSITION when needed and opens
 * ChoosePositionActivity.
 */
package app.login;

import app.screen.BaseScreen;

import com.lorvetro.cms.AppPreferences;

import ui.UiDispatcher;

import localization.Localizer;

import context.AppContext;

import app.model.Language;

public class LanguageChooserScreen extends LanguageChooserBase {

    public LanguageChooserScreen(BaseScreen parent) {
        super(parent, true, LeftIconType.NONE, RightIconType.NONE);
    }
    
    @Override
    protected void onLanguageChanged(String languageCode) {
        // Called from the base class's background thread, so the work is queued on the UI thread.
        UiDispatcher.getInstance().callSerially(() -> applyLanguageAndNavigate(languageCode));
    }
    
    private void applyLanguageAndNavigate(String languageCode) {
        Language languageValue = AppContext.getInstance().languages.findByCode(languageCode);
        AppContext.getInstance().languages.setCurrent(languageValue);
        
        // languageCode selects the localization inside the named resource, so every code offered
        // must exist there.
        Localizer.getInstance().setBundle(Localizer.openResources("/theme_nis_cms").getLocalization("Localization (L10N) 1", languageCode));
        
        if (parent != null) {
            parent.showFrom(Direction.FROM_RIGHT);
        } else {
            if (AppPreferences.getInstance().getStartupScreen() == AppPreferences.StartupScreen.CHOOSE_LANGUAGE) {
                AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.CHOOSE_POSITION);
            }
            new ChoosePositionActivity(LanguageChooserScreen.this).show();
        }
    }

}
