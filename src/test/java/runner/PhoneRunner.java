package runner;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start command: runs one phone session under Robolectric (see PhoneSession).
 * Arguments: [actions file] (standard input when absent or "-").
 */
public class PhoneRunner {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) {
            System.setProperty("actions", args[0]);
        }
        Result result = new JUnitCore().run(PhoneSession.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
