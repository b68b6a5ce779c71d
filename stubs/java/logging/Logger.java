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
}
