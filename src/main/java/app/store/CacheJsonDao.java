/*
 * Persists raw service responses in the cacheJsonData table, keyed by username and response type,
 * and parses them back into maps on request. cacheResponse takes the original response bytes out
 * of a result map, finds or creates the entry for the current username and type, encodes the bytes
 * into its jsonText and saves it. getCachedResponse looks up the same key, decodes the text and
 * parses it as JSON. The username is read from the session on every call, so a change of login
 * switches which entries are read and written. getId, toMap and fromMap route the inherited
 * persistence calls to the entry conversion methods.
 */
package app.store;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import context.AppContext;
import app.model.CacheEntry;
import app.stations.AppSession;
import app.text.ValueConverter;
import app.io.JsonParser;

public class CacheJsonDao extends k0.AbstractDao {

    private s0.Database database;

    public CacheJsonDao(k0.DaoProvider daoManager, s0.Database database) throws IOException {
        super("cacheJsonData", daoManager);
        this.database = database;
    }

    /**
     * With no login result, the username falls back to an empty string, so entries made then all
     * share that one username.
     */
    private String currentUsername() {
        if (AppSession.getInstance().getLoginResult() != null) {
            return AppSession.getInstance().getLoginResult().getUser();
        }
        return "";
    }

    /**
     * Writes the id as it is and passes each text field through nonNullString; these keys must
     * match the ones mapToEntry reads so that an entry round-trips.
     */
    public void entryToMap(CacheEntry entry, Map map) {
        map.put("id", entry.getId());
        map.put("username", ValueConverter.nonNullString(entry.getUsername()));
        map.put("jsonType", ValueConverter.nonNullString(entry.getJsonType()));
        map.put("jsonText", ValueConverter.nonNullString(entry.getJsonText()));
    }

    @Override
    public CacheEntry newEntity() {
        return new CacheEntry();
    }

    public void mapToEntry(CacheEntry entry, Map map) {
        // Integer.valueOf throws NumberFormatException, uncaught here, when the stored id text is
        // not a plain integer.
        entry.setId(Integer.valueOf(ValueConverter.nonNullString(map.get("id"))));
        entry.setUsername(ValueConverter.nonNullString(map.get("username")));
        entry.setJsonType(ValueConverter.nonNullString(map.get("jsonType")));
        entry.setJsonText(ValueConverter.nonNullString(map.get("jsonText")));
    }

    @Override
    public long getId(Object object) {
        // The cast throws ClassCastException for anything that is not a CacheEntry; toMap and
        // fromMap below cast the same way.
        return entryId((CacheEntry) object);
    }

    @Override
    public void toMap(Object object, Map map) {
        entryToMap((CacheEntry) object, map);
    }

    @Override
    public void fromMap(Object object, Map map) {
        mapToEntry((CacheEntry) object, map);
    }

    public void cacheResponse(Map result, String type) {
        if (result == null || type == null) return;
        // Only maps that carry the original bytes under this key are cached; any other result is
        // skipped without notice.
        if (result.get("_originalResponseBytes_") == null) return;

        CacheEntry entry = findEntry(new CacheEntry(currentUsername(), type));
        // Reusing the found entry keeps its stored id; only the first response for a given
        // username and type starts a fresh entry.
        entry = entry != null ? entry : new CacheEntry(currentUsername(), type);
        entry.setJsonText(entry.encode((byte[]) result.get("_originalResponseBytes_")));

        try {
            save(entry);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearCache() {
        try {
            database.execute("DELETE FROM cacheJsonData;");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scans every stored entry and matches on both username and type. If several match, the last
     * one in findAll order wins, and any error yields null.
     */
    public CacheEntry findEntry(CacheEntry entry) {
        CacheEntry result = null;

        try {
            List<CacheEntry> list = findAll();

            for (CacheEntry cacheEntry : list) {
                if (cacheEntry.getUsername().equals(entry.getUsername()) && cacheEntry.getJsonType().equals(entry.getJsonType())) {
                    result = cacheEntry;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public Map getCachedResponse(String serviceName) {
        if (serviceName == null) return null;

        CacheEntry entry = new CacheEntry(currentUsername(), serviceName);
        // Goes through the DAO registered in AppContext rather than through this instance.
        entry = AppContext.getInstance().cacheDao.findEntry(entry);

        // A missing entry, null text or empty text all mean nothing is cached, so the caller gets
        // null.
        if (entry == null || entry.getJsonText() == null || entry.getJsonText().isEmpty()) return null;

        try {
            // The decoded bytes are read with the platform default charset; a parse failure is
            // printed and also ends in null.
            return new JsonParser().parseJSON(new InputStreamReader(new ByteArrayInputStream(entry.decode(entry.getJsonText()))));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public long entryId(CacheEntry entry) {
        return entry.getId();
    }

    /**
     * clear and reset both remove every user's entries, not only those of the current user.
     */
    public void clear() { clearCache(); }

    public Map load(String serviceName) { return getCachedResponse(serviceName); }

    public void save(Map result, String type) { cacheResponse(result, type); }

    public void reset() { clearCache(); }
}
