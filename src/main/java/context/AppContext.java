package context;

import app.config.AppConfig;
import app.stations.AppSession;
import app.store.CacheJsonDao;
import app.store.CardDao;
import app.store.LanguageDao;
import app.store.UserDataDao;
import app.store.UserLocationDao;
import java.io.IOException;

/**
 * The app's shared objects: the local database with its DAOs, the session and the loaded config.
 * Several fields are other names for one object; the names that a new login, the position choice
 * and Forgot PIN wipe name the stored user, the session with its tokens or the cache.
 */
public class AppContext {

    private static AppContext instance;

    public UserDataDao database, store, accountStore, profileStore;
    public CardDao cardDao, cardStore, cards, cardSettings;
    public LanguageDao languages, languageStore, settings;
    public UserLocationDao locationStore;
    public CacheJsonDao responseCache, cacheDao, cache, cacheStore, propertiesManager;
    public AppSession session, sessionStore, tokenStore, eidTokenStore, authenticationClient;
    public AppConfig config;
    public LocationService locationService;

    private AppContext() throws IOException {
        s0.Database db = s0.Database.openOrCreate("cms.db");
        k0.DaoProvider daoManager = new k0.DaoProvider(db);
        database = store = accountStore = profileStore = new UserDataDao(daoManager, db);
        cardDao = cardStore = cards = cardSettings = new CardDao(daoManager, db);
        languages = languageStore = settings = new LanguageDao(daoManager, db);
        locationStore = new UserLocationDao(daoManager, db);
        responseCache = cacheDao = cache = cacheStore = propertiesManager = new CacheJsonDao(daoManager, db);
        session = sessionStore = tokenStore = eidTokenStore = authenticationClient = AppSession.getInstance();
        config = new AppConfig();
        locationService = new LocationService();
    }

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            try {
                instance = new AppContext();
            } catch (IOException e) {
                throw new IllegalStateException("Can't open the local database.", e);
            }
        }
        return instance;
    }

    public static AppContext getCurrent() {
        return getInstance();
    }
}
