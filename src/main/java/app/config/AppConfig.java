package app.config;

import app.model.Language;
import context.AppContext;

/**
 * The app's configuration as the screens read it.
 */
public class AppConfig {

    public Language getLanguage() {
        return AppContext.getInstance().languages.getCurrent();
    }
}
