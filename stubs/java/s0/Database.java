// Stand-in for Codename One's Database (com.codename1.db.Database), handing on to Android's SQLite.
package s0;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

import util.KeyValueStore;

/**
 * An SQLite database file in the storage folder. SQL errors come out as IOException, as in the
 * framework.
 */
public class Database {

    private final SQLiteDatabase database;

    private Database(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens the database of that name in the storage folder, creating it if needed.
     */
    public static Database openOrCreate(String name) throws IOException {
        try {
            return new Database(SQLiteDatabase.openOrCreateDatabase(new File(KeyValueStore.getStorageFolder(), name), null));
        } catch (SQLException ex) {
            throw new IOException(ex);
        }
    }

    public void execute(String sql) throws IOException {
        try {
            database.execSQL(sql);
        } catch (SQLException ex) {
            throw new IOException(ex);
        }
    }

    /**
     * Runs sql with its ? placeholders bound to params in order.
     */
    public void execute(String sql, Object[] params) throws IOException {
        try {
            database.execSQL(sql, params);
        } catch (SQLException ex) {
            throw new IOException(ex);
        }
    }

    /**
     * Runs a query with its ? placeholders bound to the text of params. The caller closes the
     * cursor.
     */
    public Cursor executeQuery(String sql, Object[] params) throws IOException {
        String[] args = new String[params == null ? 0 : params.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(params[i]);
        }
        try {
            return database.rawQuery(sql, args);
        } catch (SQLException ex) {
            throw new IOException(ex);
        }
    }
}
