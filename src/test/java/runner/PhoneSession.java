package runner;

import backend.BackendServer;
import harness.AppHarness;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ui.UiDispatcher;

/**
 * One session of the phone: starts the app, then reads one action a line (from the file named by
 * the system property "actions", or standard input) and prints the screen after each.
 * Actions: tap TEXT [#N], type HINT-OR-NUMBER TEXT, back, swipe, scan TEXT, wait MS, show.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSession {

    static PrintStream out = System.out;

    private static final long SETTLE = 1000;
    private static final Pattern NTH = Pattern.compile("(.*\\S)\\s+#(\\d+)");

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
                        // tap TEXT #N: the n-th of the components that show the text
                        Matcher nth = NTH.matcher(rest);
                        if (nth.matches()) {
                            app.tap(unquote(nth.group(1)), Integer.parseInt(nth.group(2)));
                        } else {
                            app.tap(unquote(rest));
                        }
                        break;
                    case "type":
                        String[] field = rest.split("\\s+", 2);
                        app.type(field[0], field.length > 1 ? unquote(field[1]) : "");
                        break;
                    case "swipe":
                        app.swipeDown();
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

    /** A quoted text keeps its spaces: tap " " finds a button whose text is a space. */
    private static String unquote(String text) {
        return text.length() > 1 && text.startsWith("\"") && text.endsWith("\"") ? text.substring(1, text.length() - 1) : text;
    }

    private void show(AppHarness app, String action) {
        out.println("> " + action);
        // with no replacement started (app.backend given) there is no server log
        List<String> log = BackendServer.current() == null ? List.of() : BackendServer.current().log();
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
