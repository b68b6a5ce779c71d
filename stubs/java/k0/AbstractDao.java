// Stand-in for the DAO base class of the Codename One ORM cn1lib.
package k0;

import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores each entity as one row of its table. The columns are the keys of the map that toMap
 * fills; "id" (the value of getId) is the key column. A column that a map brings and the table
 * lacks is added when the row is written. findAll and findById rebuild entities with newEntity and
 * fromMap.
 */
public abstract class AbstractDao<T> {

    private final String table;
    private final s0.Database database;
    private Set<String> columns;

    protected AbstractDao(String table, DaoProvider provider) throws IOException {
        this.table = table;
        this.database = provider.getDatabase();
        database.execute("CREATE TABLE IF NOT EXISTS " + quote(table) + " (id INTEGER PRIMARY KEY)");
    }

    public abstract T newEntity();

    public abstract long getId(T entity);

    public abstract void toMap(T entity, Map map);

    public abstract void fromMap(T entity, Map map);

    /**
     * Every stored entity, in id order.
     */
    public List<T> findAll() throws IOException {
        return query("SELECT " + columnList() + " FROM " + quote(table) + " ORDER BY id", new Object[0]);
    }

    /**
     * The entity stored under id, or null; with required, a missing row is an IOException.
     */
    public T findById(Object id, boolean required) throws IOException {
        List<T> found = query("SELECT " + columnList() + " FROM " + quote(table) + " WHERE id = ?", new Object[]{id});
        if (found.isEmpty()) {
            if (required) {
                throw new IOException("No row " + id + " in " + table);
            }
            return null;
        }
        return found.get(0);
    }

    /**
     * Adds a row. An entity whose id is not positive gets the next free id; the entity object
     * itself is not changed.
     */
    public void insert(T entity) throws IOException {
        Map<String, Object> row = row(entity);
        synchronized (database) {
            long id = getId(entity);
            if (id <= 0) {
                id = nextId();
            }
            addColumns(row.keySet());
            StringBuilder names = new StringBuilder("id");
            StringBuilder marks = new StringBuilder("?");
            List<Object> values = new ArrayList<>();
            values.add(id);
            for (Map.Entry<String, Object> e : row.entrySet()) {
                names.append(", ").append(quote(e.getKey()));
                marks.append(", ?");
                values.add(e.getValue());
            }
            database.execute("INSERT INTO " + quote(table) + " (" + names + ") VALUES (" + marks + ")", values.toArray());
        }
    }

    /**
     * Writes the entity over the row with its id.
     */
    public void update(T entity) throws IOException {
        Map<String, Object> row = row(entity);
        synchronized (database) {
            addColumns(row.keySet());
            StringBuilder sets = new StringBuilder();
            List<Object> values = new ArrayList<>();
            for (Map.Entry<String, Object> e : row.entrySet()) {
                sets.append(sets.length() == 0 ? "" : ", ").append(quote(e.getKey())).append(" = ?");
                values.add(e.getValue());
            }
            if (values.isEmpty()) {
                return;
            }
            values.add(getId(entity));
            database.execute("UPDATE " + quote(table) + " SET " + sets + " WHERE id = ?", values.toArray());
        }
    }

    /**
     * Updates the row with the entity's id, or inserts the entity when there is none.
     */
    public void save(T entity) throws IOException {
        synchronized (database) {
            if (getId(entity) > 0 && findById(getId(entity), false) != null) {
                update(entity);
            } else {
                insert(entity);
            }
        }
    }

    /**
     * The map of toMap without its "id" key (the id column takes getId).
     */
    private Map<String, Object> row(T entity) {
        Map<String, Object> map = new LinkedHashMap<>();
        toMap(entity, map);
        map.remove("id");
        return map;
    }

    private List<T> query(String sql, Object[] params) throws IOException {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = database.executeQuery(sql, params)) {
            while (cursor.moveToNext()) {
                Map<String, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    map.put(cursor.getColumnName(i), value(cursor, i));
                }
                T entity = newEntity();
                fromMap(entity, map);
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * A column value as the map types toMap uses: Integer (Long when it does not fit), Double,
     * String, byte[] or null.
     */
    private static Object value(Cursor cursor, int i) {
        switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_INTEGER:
                long l = cursor.getLong(i);
                if (l == (int) l) {
                    return Integer.valueOf((int) l);
                }
                return Long.valueOf(l);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(i);
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(i);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(i);
            default:
                return null;
        }
    }

    private long nextId() throws IOException {
        try (Cursor cursor = database.executeQuery("SELECT IFNULL(MAX(id), 0) + 1 FROM " + quote(table), new Object[0])) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    private void addColumns(Set<String> names) throws IOException {
        for (String name : names) {
            if (!columns().contains(name)) {
                database.execute("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(name));
                columns.add(name);
            }
        }
    }

    /** The table's columns, read once from the database and kept up to date by addColumns. */
    private Set<String> columns() throws IOException {
        if (columns == null) {
            Set<String> read = new LinkedHashSet<>();
            try (Cursor cursor = database.executeQuery("PRAGMA table_info(" + quote(table) + ")", new Object[0])) {
                while (cursor.moveToNext()) {
                    read.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                }
            }
            // filled first, then published: another thread never sees a half-read set
            columns = read;
        }
        return columns;
    }

    /**
     * The table's columns by name. Android caches a prepared query with the columns it had then,
     * so "SELECT *" would miss the columns that addColumns added later.
     */
    private String columnList() throws IOException {
        StringBuilder list = new StringBuilder();
        for (String name : columns()) {
            list.append(list.length() == 0 ? "" : ", ").append(quote(name));
        }
        return list.toString();
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
