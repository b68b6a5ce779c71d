// Stand-in for Codename One's Preferences (com.codename1.io.Preferences).
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import logging.Logger;

/**
 * Key-value preferences kept in a properties file in the storage folder, so that a later start on
 * the same storage sees the same values. The storage folder is the system property "app.storage",
 * or a folder under java.io.tmpdir.
 */
public class KeyValueStore {

    /**
     * Keeps each value as a string in one properties file in the storage folder, loading the file
     * on first use and rewriting all of it after every change; Codename One's Preferences keeps
     * its values in the app's Storage instead of a properties file.
     */
    private static final String FILE_NAME = "preferences.properties";

    private static Properties values;

    /**
     * The folder that holds the app's stored data; created when missing.
     */
    public static File getStorageFolder() {
        String path = System.getProperty("app.storage");
        File folder = path != null && !path.isEmpty() ? new File(path) : new File(System.getProperty("java.io.tmpdir"), "cms-storage");
        folder.mkdirs();
        return folder;
    }

    private static Properties values() {
        if (values == null) {
            values = new Properties();
            File file = new File(getStorageFolder(), FILE_NAME);
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    values.load(in);
                } catch (IOException ex) {
                    Logger.error(ex);
                }
            }
        }
        return values;
    }

    private static void save() {
        try (OutputStream out = new FileOutputStream(new File(getStorageFolder(), FILE_NAME))) {
            values().store(out, null);
        } catch (IOException ex) {
            Logger.error(ex);
        }
    }

    public static synchronized String getString(String key, String defaultValue) {
        return values().getProperty(key, defaultValue);
    }

    /**
     * A null value deletes the key.
     */
    public static synchronized void putString(String key, String value) {
        if (value == null) {
            values().remove(key);
        } else {
            values().setProperty(key, value);
        }
        save();
    }

    public static synchronized int getInt(String key, int defaultValue) {
        String value = values().getProperty(key);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public static synchronized void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public static synchronized long getLong(String key, long defaultValue) {
        String value = values().getProperty(key);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public static synchronized void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    public static synchronized boolean getBoolean(String key, boolean defaultValue) {
        String value = values().getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public static synchronized void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public static synchronized void delete(String key) {
        putString(key, null);
    }

    public static synchronized void clearAll() {
        values().clear();
        save();
    }
}
