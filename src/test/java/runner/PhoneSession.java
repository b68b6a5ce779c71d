package runner;

import backend.BackendServer;
import harness.AppHarness;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ui.UiDispatcher;

/**
 * One session of the phone: starts the app, then reads one action a line (from the file named by
 * the system property "actions", or standard input) and prints the screen after each.
 * Actions: tap TEXT, type HINT-OR-NUMBER TEXT, back, scan TEXT, wait MS, show.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSession {

    static PrintStream out = System.out;

    private static final long SETTLE = 1000;

    private int logShown;
    private int requestsShown;

    @Test
    public void play() throws IOException {
        String storage = System.getProperty("storage");
        AppHarness app = storage == null ? AppHarness.start() : AppHarness.start(new java.io.File(storage));
        String actions = System.getProperty("actions", "-");
        BufferedReader in = new BufferedReader("-".equals(actions)
                ? new InputStreamReader(System.in) : new FileReader(actions));
        app.waitMillis(SETTLE);
        show(app, "start");
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "tap":
                        // a quoted text keeps its spaces: tap " " finds a button whose text is a space
                        app.tap(rest.length() > 1 && rest.startsWith("\"") && rest.endsWith("\"") ? rest.substring(1, rest.length() - 1) : rest);
                        break;
                    case "type":
                        String[] field = rest.split("\\s+", 2);
                        app.type(field[0], field.length > 1 ? field[1] : "");
                        break;
                    case "back":
                        app.back();
                        break;
                    case "scan":
                        app.scan(rest);
                        break;
                    case "wait":
                        app.waitMillis(Long.parseLong(rest));
                        break;
                    case "show":
                        app.waitIdle();
                        break;
                    default:
                        out.println("? unknown action: " + line);
                        continue;
                }
            } catch (RuntimeException | AssertionError e) {
                out.println("! " + e.getMessage());
            }
            // the app's own short pauses (a tapped tile's highlight, the splash) run off the EDT
            app.waitMillis(SETTLE);
            show(app, line);
        }
    }

    private void show(AppHarness app, String action) {
        out.println("> " + action);
        List<String> log = BackendServer.current().log();
        for (; logShown < log.size(); logShown++) {
            out.println("[server] " + log.get(logShown));
        }
        List<String> requests = UiDispatcher.getInstance().getRequests();
        for (; requestsShown < requests.size(); requestsShown++) {
            out.println("[phone] " + requests.get(requestsShown));
        }
        out.print(app.screen());
        out.flush();
    }
}
