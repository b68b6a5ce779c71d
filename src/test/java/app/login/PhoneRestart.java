package app.login;

import harness.AppHarness;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app started again on the storage and server of a test (AuthSteps.restart, in its own
 * process). Plays the actions file: tap TEXT, type HINT TEXT, pin NNNN, expect TEXT, absent TEXT.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRestart {

    @Test
    public void play() throws Exception {
        AppHarness app = AppHarness.start(new File(System.getProperty("app.storage")));
        for (String line : Files.readAllLines(new File(System.getProperty("actions")).toPath())) {
            String[] w = line.trim().split("\\s+", 2);
            String rest = w.length > 1 ? w[1] : "";
            switch (w[0]) {
                case "tap":
                    app.tap(rest);
                    break;
                case "type":
                    String[] field = rest.split("\\|", 2);
                    app.type(field[0], field[1]);
                    break;
                case "pin":
                    AuthSteps.enterPin(app, rest);
                    break;
                case "expect":
                    app.waitFor(rest);
                    break;
                case "absent":
                    if (app.waitIdle().screen().contains(rest)) {
                        throw new AssertionError("\"" + rest + "\" shown on:\n" + app.screen());
                    }
                    break;
                default:
                    throw new IllegalArgumentException(line);
            }
        }
        System.out.println(app.screen());
    }
}
