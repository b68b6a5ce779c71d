package app.stations.list;

import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTmpTest {
    @Test
    public void explore() throws Exception {
        AppHarness app = AuthSteps.managerWithPin(AppHarness.start(), "1234");
        app.tap("NEXT").tap("I agree to the terms of use").tap("I ACCEPT THE TERMS OF USE").waitFor("First settings");
        app.tap("NEXT").waitIdle();
        app.waitMillis(1500);
        System.out.println("=== HOME\n" + app.screen());
        for (String line : System.getProperty("steps", "").split(";")) {
            if (line.isEmpty()) continue;
            String[] w = line.split(":", 2);
            try {
                switch (w[0]) {
                    case "tap": app.tap(w[1]); break;
                    case "type": String[] f = w[1].split("=", 2); app.type(f[0], f[1]); break;
                    case "back": app.back(); break;
                    case "wait": app.waitMillis(Long.parseLong(w[1])); break;
                }
            } catch (Throwable t) { System.out.println("! " + t.getMessage()); }
            app.waitMillis(300);
            System.out.println("=== " + line + "\n" + app.screen());
            System.out.println("[req] " + ui.UiDispatcher.getInstance().getRequests());
        }
        System.out.println("[log] " + String.join("\n", backend.BackendServer.current().log()));
    }
}
