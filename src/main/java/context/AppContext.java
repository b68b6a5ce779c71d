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
 * The app's shared objects: the local database with its DAOs, the session, the loaded config and
 * the session stores that logout and a new login wipe. Several fields are other names for one
 * object.
 */
public class AppContext {

    private static AppContext instance;

    public UserDataDao database;
    public CardDao cardDao, cardStore, cards, cardSettings;
    public LanguageDao languages, languageStore, settings;
    public UserLocationDao locationStore;
    public CacheJsonDao responseCache, cacheDao, cache, cacheStore;
    public AppSession session;
    public AppConfig config;
    public LocationService locationService;
    public SessionStore store, tokenStore, eidTokenStore, accountStore, profileStore, sessionStore,
            propertiesManager, authenticationClient;

    private AppContext() throws IOException {
        s0.b_2 db = s0.b_2.openOrCreate("cms.db");
        k0.b_2 daoManager = new k0.b_2(db);
        database = new UserDataDao(daoManager, db);
        cardDao = cardStore = cards = cardSettings = new CardDao(daoManager, db);
        languages = languageStore = settings = new LanguageDao(daoManager, db);
        locationStore = new UserLocationDao(daoManager, db);
        responseCache = cacheDao = cache = cacheStore = new CacheJsonDao(daoManager, db);
        session = AppSession.getInstance();
        config = new AppConfig();
        locationService = new LocationService();
        store = new SessionStore();
        tokenStore = new SessionStore();
        eidTokenStore = new SessionStore();
        accountStore = new SessionStore();
        profileStore = new SessionStore();
        sessionStore = new SessionStore();
        propertiesManager = new SessionStore();
        authenticationClient = new SessionStore();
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
