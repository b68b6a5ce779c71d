package app.login;

import static org.junit.Assert.assertEquals;

import app.driverlogin.EnterPinScreen;
import app.screen.BaseScreen;
import backend.BackendServer;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import ui.Button;
import ui.ScreenDump;

/** Steps of the manager's and the driver's login that the tests share. */
public final class AuthSteps {

    public static final String USER = "marko.markovic";
    public static final String PASSWORD = "Lozinka123";
    public static final String CARD = "7825010012345671";
    public static final String PHONE = "+381641112233";

    private AuthSteps() {
    }

    /** From the first start to the manager's login screen. */
    public static AppHarness managerLoginScreen(AppHarness app) {
        return app.tap("ENG").tap("Manager").waitFor("Username");
    }

    public static AppHarness logIn(AppHarness app, String user, String password) {
        return app.type("Username", user).type("Password", password).tap("LOG IN");
    }

    /** Types the PIN and its confirmation on a define-PIN screen and taps Next. */
    public static AppHarness definePin(AppHarness app, String pin, String confirmation) {
        return app.waitFor("Generate PIN").type("Enter a new PIN", pin).type("Confirm the new PIN", confirmation).tap("NEXT");
    }

    /** A manager logged in with a defined PIN, on the PIN-defined screen. */
    public static AppHarness managerWithPin(AppHarness app, String pin) {
        logIn(managerLoginScreen(app), USER, PASSWORD);
        return definePin(app, pin, pin).waitFor("Successfully defined PIN");
    }

    /** Types the PIN on a PIN screen and taps its confirm button (which shows no text). */
    public static AppHarness enterPin(AppHarness app, String pin) {
        app.waitFor("Enter the PIN").type("1", pin);
        BaseScreen screen = AppPreferences.getInstance().getCurrentScreen();
        Button confirm = screen instanceof LoginPinScreen ? ((LoginPinScreen) screen).getConfirmButton()
                : ((EnterPinScreen) screen).getConfirmButton();
        ScreenDump.tap(confirm);
        return app.waitIdle();
    }

    /** From the first start to the driver's code screen, with the activation code requested. */
    public static AppHarness driverCodeScreen(AppHarness app) {
        app.tap("ENG").tap("Driver").waitFor("Card number");
        app.type("Card number", CARD).type("Phone number", PHONE).tap("SEND ACTIVATION CODE VIA SMS");
        return app.waitFor("Activation code");
    }

    /** The code of the last SMS the server sent. */
    public static String smsCode() {
        List<String> log = BackendServer.current().log();
        Pattern sms = Pattern.compile("SMS to .* code is (\\d+)");
        for (int i = log.size() - 1; i >= 0; i--) {
            Matcher m = sms.matcher(log.get(i));
            if (m.find()) {
                return m.group(1);
            }
        }
        throw new AssertionError("no SMS in " + log);
    }

    /** A driver activated with a defined PIN, on the PIN-defined screen. */
    public static AppHarness driverWithPin(AppHarness app, String pin) {
        driverCodeScreen(app).type("Activation code", smsCode()).tap("ACTIVATION ACCOUNT");
        return definePin(app, pin, pin).waitFor("Successfully defined PIN");
    }

    /** Whether the server log has a line that contains the text. */
    public static boolean logged(String text) {
        return BackendServer.current().log().stream().anyMatch(l -> l.contains(text));
    }

    /** How many requests of the operation the server answered with the outcome ("-> true", "-> 401"). */
    public static long count(String operation, String outcome) {
        return BackendServer.current().log().stream().filter(l -> l.contains(operation) && l.contains(outcome)).count();
    }

    /**
     * Starts the app again in a new process on the same storage and server and plays the actions
     * there (see PhoneRestart); fails with that process's output when one of them fails.
     */
    public static String restart(String... actions) throws Exception {
        File file = File.createTempFile("actions", ".txt");
        Files.write(file.toPath(), String.join("\n", actions).getBytes(StandardCharsets.UTF_8));
        Process p = new ProcessBuilder("java", "-Drobolectric.usePreinstrumentedJars=false",
                "-Dapp.storage=" + System.getProperty("app.storage"), "-Dapp.backend=" + System.getProperty("app.backend"),
                "-Dactions=" + file, "-cp", System.getProperty("java.class.path"),
                "org.junit.runner.JUnitCore", PhoneRestart.class.getName())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }
}
