// Stand-in for the Codename One Log (com.codename1.io.Log).
package logging;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stand-in for the Codename One Log: writes to standard error with a level prefix.
 */
public class Logger {

    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARNING = 3;
    public static final int ERROR = 4;

    public static void debug(String message) {
        logAtLevel(message, DEBUG);
    }

    public static void error(Throwable t) {
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        logAtLevel(trace.toString(), ERROR);
    }

    public static void logAtLevel(String message, int level) {
        System.err.println("[log " + level + "] " + message);
    }

    public static void log(String message) {
        debug(message);
    }

    public static void info(String message) {
        debug(message);
    }

    public static void log(Throwable t) {
        error(t);
    }

    public static void logError(Throwable t) {
        error(t);
    }

    public static void logException(Throwable t) {
        error(t);
    }

    /**
     * Logs every exception that no code catches. With consumeError the exception ends there;
     * otherwise it goes on to the handler that was installed before.
     */
    public static void bindCrashProtection(final boolean consumeError) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable t) {
                error(t);
                if (!consumeError && previous != null) {
                    previous.uncaughtException(thread, t);
                }
            }
        });
    }

    /**
     * A number that identifies this installation: made up on first use and kept in the
     * preferences.
     */
    public static synchronized long getDeviceId() {
        long id = util.KeyValueStore.getLong("deviceId", 0);
        if (id <= 0) {
            id = new java.util.Random().nextLong() & Long.MAX_VALUE;
            util.KeyValueStore.putLong("deviceId", id);
        }
        return id;
    }
}
