package app.home;

import app.login.AuthSteps;
import harness.AppHarness;
import java.io.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.lorvetro.cms.AppPreferences;
import ui.UiDispatcher;

@RunWith(RobolectricTestRunner.class)
public class ZzExploreTest {
    @Test
    public void explore() throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream("/tmp/h7x.out", true), true);
        AppHarness app = AuthSteps.managerLoginScreen(AppHarness.start());
        AuthSteps.logIn(app, "amir.hodzic", "Sifra2024");
        AuthSteps.definePin(app, "1234", "1234").waitFor("Successfully defined PIN");
        app.tap("NEXT").tap("I agree to the terms of use").tap("I ACCEPT THE TERMS OF USE").waitFor("First settings");
        app.tap("NEXT").waitIdle();
        out.println("=== READY");
        BufferedReader in = new BufferedReader(new FileReader("/tmp/h7fifo"));
        int logShown = 0;
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" ", 2);
            String rest = w.length > 1 ? w[1] : "";
            try {
                switch (w[0]) {
                    case "tap": app.tap(rest); break;
                    case "type": String[] f = rest.split("\\|"); app.type(f[0], f[1]); break;
                    case "back": app.back(); break;
                    case "wait": Thread.sleep(Long.parseLong(rest)); app.waitIdle(); break;
                    case "waitfor": app.waitFor(rest); break;
                    case "pin": AuthSteps.enterPin(app, rest); break;
                    case "pos": System.setProperty("app.position", rest); Thread.sleep(1500); app.waitIdle(); break;
                    case "swipe": UiDispatcher.getInstance().invokeAndWait(() -> {
                        ui.Form fm = AppPreferences.getInstance().getConfig().getForm();
                        fm.pointerPressed(500, 50); fm.pointerReleased(500, 1000); }); app.waitIdle(); break;
                    case "cfg": out.println("config=" + AppPreferences.getInstance().getConfig() + " req=" + UiDispatcher.getInstance().getRequests()); break;
                    case "quit": return;
                    default: break;
                }
            } catch (Throwable e) { e.printStackTrace(out); }
            out.println("> " + line);
            java.util.List<String> log = backend.BackendServer.current().log();
            for (; logShown < log.size(); logShown++) out.println("[server] " + log.get(logShown));
            out.println(app.screen());
        }
    }
}
