package app.preload;

import app.config.ConfigLoader;
import context.AppContext;
import logging.Logger;

/**
 * Prepares the local data while the user types the login: opens the local database with its
 * stores and loads the shipped configuration into it, off the UI thread, so the login that follows
 * does not wait for them.
 */
public class DataPreloader extends Thread {

    public DataPreloader() {
        super("DataPreloader");
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            AppContext.getInstance();
            new ConfigLoader().load(false);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
