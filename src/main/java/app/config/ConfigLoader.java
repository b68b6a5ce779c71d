package app.config;

import api.parser.LanguageParser;
import app.io.JsonParser;
import context.AppContext;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Loads the configuration that ships with the app (/app_config.json: the languages it offers)
 * into the local database.
 */
public class ConfigLoader {

    /**
     * Languages already stored are kept. The shipped file is the only source, so refresh changes
     * nothing.
     */
    public void load(boolean refresh) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(
                ConfigLoader.class.getResourceAsStream("/app_config.json"), StandardCharsets.UTF_8)) {
            Map config = new JsonParser().parseJSON(reader);
            AppContext.getInstance().languages.saveLanguages(new LanguageParser().parseLanguages(config));
        }
    }
}
