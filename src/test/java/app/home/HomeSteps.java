package app.home;

import app.login.AuthSteps;
import app.map.MapWidget;
import app.screens.HomeScreen;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import ui.UiDispatcher;

/** Steps of the home-screen tests: a BiH manager (whose route after the PIN is the map). */
public final class HomeSteps {

    public static final String USER = "amir.hodzic";
    public static final String PASSWORD = "Sifra2024";
    public static final String PIN = "1234";

    private HomeSteps() {
    }

    /** From the first start through login, PIN, terms and first settings to the map. */
    public static AppHarness home() {
        AppHarness app = AuthSteps.managerLoginScreen(AppHarness.start());
        AuthSteps.logIn(app, USER, PASSWORD);
        AuthSteps.definePin(app, PIN, PIN).waitFor("Successfully defined PIN");
        app.tap("NEXT").waitFor("I agree to the terms of use");
        // the terms load under a progress dialog
        for (long end = System.currentTimeMillis() + 15000; app.screen().contains("[dialog]") && System.currentTimeMillis() < end; ) {
            app.waitIdle();
        }
        app.tap("I agree to the terms of use").tap("I ACCEPT THE TERMS OF USE").waitFor("First settings");
        return app.tap("NEXT").waitFor("Partner Szeged");
    }

    public static HomeScreen screen() {
        return (HomeScreen) AppPreferences.getInstance().getCurrentScreen();
    }

    /** The texts of the station markers on the map (without the user's own marker). */
    public static List<String> markers() {
        List<String> texts = new ArrayList<>();
        UiDispatcher.getInstance().invokeAndWait(() -> {
            for (MapWidget.Marker m : screen().getMap().getMarkers()) {
                if (!"My position".equals(m.getText())) {
                    texts.add(m.getText());
                }
            }
        });
        return texts;
    }

    /** Waits until the station markers satisfy the condition, or fails with the markers shown. */
    public static List<String> waitMarkers(AppHarness app, Predicate<List<String>> condition) {
        long end = System.currentTimeMillis() + 15000;
        List<String> shown = markers();
        while (!condition.test(shown)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("markers: " + shown);
            }
            app.waitIdle();
            shown = markers();
        }
        return shown;
    }
}
