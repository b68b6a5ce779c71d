/*
 * Runs the app's lifecycle: init registers the logout handler, look and feel, theme, display
 * settings and a location listener, and start shows a splash and, after a short delay on a
 * background thread, calls initializeApp. initializeApp resumes rootForm when stop kept one;
 * otherwise it picks a language and opens the screen named by the stored startup preference.
 * logout clears rootForm, so the next start takes the splash path again. init must run before
 * start, because initializeApp reads the theme that init loads. The location listener shares
 * lastLocation and session points to reorder stations, upload positions and move the home map
 * marker.
 */
package com.lorvetro.cms;

import com.codename1.location.Location;
import com.codename1.location.LocationListener;
import com.codename1.location.LocationManager;
import com.codename1.location.LocationRequest;

import app.screens.HomeScreen;
import app.screens.SplashScreen;

import java.io.IOException;
import java.util.ArrayList;

import app.screen.BaseScreen;

import app.driverlogin.DriverActivationScreen;
import app.driverlogin.DriverLoginScreen;
import app.driverlogin.EnterPinScreen;
import app.driverlogin.GeneratePinScreen;

import app.login.ChoosePositionActivity;
import app.login.LanguageChooserScreen;
import app.login.LoginPinScreen;
import app.login.LoginScreen;

import app.worker.PingThread;

import m1.Toolbar;
import ui.Component;
import ui.Container;
import ui.MenuOverlay;
import ui.UiDispatcher;
import ui.Form;

import app.config.ConfigLoader;
import app.geo.GeoUtils;
import app.stations.AppSession;
import context.AppContext;
import localization.Localizer;
import app.model.Language;
import app.model.UserLocation;
import model.LoginResult;
import logging.Logger;
import app.transition.ScreenTransition;

public class AppController {

    private ScreenTransition fadeTransition;
    /**
     * Non-null means the next start resumes this form instead of building a startup screen; stop
     * sets it, and logout clears it.
     */
    private Form rootForm;
    private app.resources.ResourceLoader theme;
    private AppPreferences appState;
    /**
     * Copy of the last point that was uploaded, compared against each new fix to decide whether to
     * upload again.
     */
    private app.geo.GeoPoint lastLocation;
    private boolean started = false;

    /**
     * Runs on the thread made by start, so the splash stays up for about 700 ms; an interrupt only
     * ends the wait early and initialization still runs.
     */
    private void startAfterDelay() {
        try {
            Thread.sleep(700);
        } catch (InterruptedException ex) {
        }
        initializeApp();
    }

    private void showMainForm() {
        rootForm.show();
    }

    /**
     * Shows the screen with fadeTransition set on its form, then restores the previous value
     */
    private void showScreen(BaseScreen screen) {
        // The form must exist before its value is swapped. The previous value is restored right
        // after goBack, so fadeTransition is set only during that call.
        screen.create();
        ScreenTransition previousTransition = screen.getForm().getTransitionOutAnimator();
        screen.getForm().setTransitionOutAnimator(fadeTransition);
        screen.goBack();
        screen.getForm().setTransitionOutAnimator(previousTransition);
    }

    /**
     * Two paths: resume the form kept by stop, or do a fresh setup of languages, config, region
     * settings and the first screen.
     */
    private void initializeApp() {
        if (rootForm != null) {
            // The old transition is restored inside the same queued call, right after the show, so
            // the fade applies to this one show only.
            final ScreenTransition previousTransition = rootForm.getTransitionOutAnimator();
            rootForm.setTransitionOutAnimator(fadeTransition);
            UiDispatcher.getInstance().callSerially(() -> {
                showMainForm();
                rootForm.setTransitionOutAnimator(previousTransition);
            });
            if (AppPreferences.getInstance().getCurrentScreen() != null) {
                AppPreferences.getInstance().getCurrentScreen().runOnBackground();
            }
            // Both null and an empty LoginResult (what logout stores) count as logged out here, so
            // pinging restarts only for a real login.
            if (AppContext.getInstance().session.getLoginResult() != null && !AppContext.getInstance().session.getLoginResult().equals(new LoginResult())) {
                PingThread.getInstance().restart();
            }
            return;
        }

        // configLoaded is true only when the stored language list is non-empty; an IOException
        // leaves it false.
        ArrayList<Language> availableLanguages = new ArrayList();
        boolean configLoaded = false;
        try {
            availableLanguages.addAll(AppContext.getInstance().languages.getAll());
            configLoaded = !availableLanguages.isEmpty();
        } catch (IOException ex) {
            Logger.error(ex);
        }

        // A failed config load is printed and startup continues with whatever languages exist.
        if (!configLoaded) {
            try {
                new ConfigLoader().load(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Load available languages (enabled false) local
         */
        String defaultLanguageCode = "en";
        // configLoaded is not updated after ConfigLoader runs, so these two disabled entries are
        // added whenever the first read was empty or failed; "en" matches defaultLanguageCode.
        if (!configLoaded) {

            Language sr = new Language();
            sr.setEnabled(false);
            sr.setRightToLeft(false);
            sr.setCode("sr");
            sr.setFlag("");
            sr.setName("srpski");
            AppContext.getInstance().languages.add(sr);

            Language en = new Language();
            en.setEnabled(false);
            en.setRightToLeft(false);
            en.setCode("en");
            en.setFlag("");
            en.setName("english");
            AppContext.getInstance().languages.add(en);

        }

        String language = null;
        // Any exception while reading the selected language is logged and treated as no selection.
        try {
            if (AppContext.getInstance().languages.getSelected() != null) {
                language = AppContext.getInstance().languages.getSelected().getCode();
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
        // No selected language is the first-run case: the device language is used, and the stored
        // position, startup screen and after-PIN screen are reset.
        if (language == null) {
            language = a1.L10NManager.getInstance().getLanguage();
            AppPreferences.getInstance().setUserPosition(AppPreferences.UserPosition.DRIVER);
            AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.CHOOSE_LANGUAGE);
            AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.TERMS_OF_USE);

            // Only sr, bs and bg are kept; any other device language, for example "de", becomes
            // "en".
            if (!("sr".equals(language) || "bs".equals(language) || "bg".equals(language))) {
                language = defaultLanguageCode;
            }

            /**
             * Load language
             */
            Language sel = AppContext.getInstance().languages.findByCode(language);
            AppContext.getInstance().languages.setSelected(sel);
        }

        // The bundle comes from the theme loaded in init, keyed by the chosen code, such as the
        // code of an already selected language.
        Localizer.getInstance().setBundle(theme.getLocalization("Localization (L10N) 1", language));
        // SERBIA region only. Example: the flag is already set and the after-PIN screen is HOME,
        // so nothing changes; if the after-PIN screen is MAPS, or the flag is unset, it becomes
        // HOME and the flag is set.
        switch (AppPreferences.getInstance().getUserRegion()) {
            case SERBIA:
                if (AppPreferences.getInstance().isConvertedMapsToHome() && !AppPreferences.AfterPinScreen.MAPS.equals(AppPreferences.getInstance().getActivityAfterEnterPin())) {
                    break;
                }
                AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.HOME);
                AppPreferences.getInstance().setConvertedMapsToHome(true);
                break;
        }
        final BaseScreen goTo;
        // A null startup preference, like any value not listed below, falls back to the language
        // chooser.
        if (AppPreferences.getInstance().getStartupScreen() == null) {
            goTo = new LanguageChooserScreen(null);
        } else {
            switch (AppPreferences.getInstance().getStartupScreen()) {
                case ENTER_PIN: /* if has user*/
                    goTo = new LoginPinScreen(null, null);
                    break;
                case GENERATE_PIN:
                    // This is the app.login class; DRIVER_GENERATE_PIN below uses the imported
                    // app.driverlogin class of the same name.
                    goTo = new app.login.GeneratePinScreen(null);
                    break;
                case CHOOSE_POSITION:
                    goTo = new ChoosePositionActivity(null);
                    break;
                case LOGIN_MANAGER:
                    goTo = new LoginScreen(new ChoosePositionActivity(null));
                    break;
                case DRIVER_START_MOB_ACTIVATION:
                    goTo = new DriverLoginScreen(null);
                    break;
                case DRIVER_ENTER_ACTIVATION_CODE:
                    goTo = new DriverActivationScreen(new ChoosePositionActivity(null));
                    break;
                case DRIVER_GENERATE_PIN:
                    goTo = new GeneratePinScreen(null);
                    break;
                case DRIVER_ENTER_PIN:
                    goTo = new EnterPinScreen(null, null);

                    break;
                default:
                    goTo = new LanguageChooserScreen(null);
            }
        }
        // The fresh path is reached from the delay thread, so the screen is shown through the UI
        // queue.
        UiDispatcher.getInstance().callSerially(() -> showScreen(goTo));
    }

    /**
     * Logout from the side menu: the session ends (login result, token, pinging) and the PIN
     * screen of the user's position is shown; the stored user stays for the next PIN login.
     */
    private void logout() {
        PingThread.getInstance().stopPing();
        AppSession.getInstance().setLoginResult(new LoginResult());
        AppSession.getInstance().setUserName(null);
        // Clearing it makes the next start show the splash and rebuild from the startup preference
        // instead of resuming the current form.
        rootForm = null;
        final BaseScreen pin;
        // The startup screen is stored too, so a later fresh start opens the same PIN screen as
        // this logout.
        if (AppPreferences.getInstance().getUserPosition() == AppPreferences.UserPosition.DRIVER) {
            AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.DRIVER_ENTER_PIN);
            pin = new EnterPinScreen(null, null);
        } else {
            AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.ENTER_PIN);
            pin = new LoginPinScreen(null, null);
        }
        UiDispatcher.getInstance().callSerially(() -> showScreen(pin));
    }

    public void destroy() {
        Logger.debug("APPLICATION DESTROY");
        // Only pinging stops here; the location listener stays registered.
        PingThread.getInstance().stopPing();
    }

    public void init(Object context) {
        m1.CN.setNetworkThreadCount(1);
        // The side menu's logout action ends up in logout.
        UiDispatcher.getInstance().setLogoutHandler(this::logout);
        appState = AppPreferences.getInstance();
        // Every component passed to bind gets the same three calls with false, after the default handling.
        Localizer.getInstance().setLookAndFeel(new t1.LookAndFeel(Localizer.getInstance()) {
            @Override
            public void bind(Component cmp) {
                super.bind(cmp);
                if (cmp != null) {
                    cmp.setScrollVisible(false);
                    cmp.setFocusable(false);
                    cmp.setTensileDragEnabled(false);
                }
                if (cmp instanceof Container) {
                    cmp.setScrollVisible(false);
                    cmp.setFocusable(false);
                    cmp.setTensileDragEnabled(false);
                }
            }

        });
        // Kept for initializeApp, which loads the localization bundle from it.
        theme = Localizer.initFirstTheme("/theme_nis_cms");
        Toolbar.setGlobalToolbar(false);
        UiDispatcher.getInstance().setFramerate(5);
        // Only tablets are kept from sleeping.
        if (UiDispatcher.getInstance().isTablet()) {
            UiDispatcher.getInstance().setNoSleep(true);
        }
        Logger.bindCrashProtection(true);

        /**
         * Location Listener
         */
        LocationListener locationListener = new LocationListener() {

            /**
             * Helper method for refreshing user location
             */
            private void refreshUserPosition(HomeScreen homeScreen, app.geo.GeoPoint point) {
                // The user's position is refreshed only when the map finds a marker for the point.
                Object found = homeScreen.getMap().findMarker(point);
                if (found != null) {
                    homeScreen.updateUserPosition();
                }
            }

            /**
             * Sends the new location when a user is logged in
             *
             * @param point
             */
            private void sendLocation(final app.geo.GeoPoint point) {
                if (AppContext.getInstance().session.getLoginResult() != null) {
                    // sendLocation runs on a plain thread, so the upload is queued on the UI
                    // thread.
                    UiDispatcher.getInstance().callSerially(() -> uploadLocation(point));
                }

            }

            private void uploadLocation(app.geo.GeoPoint point) {
                UserLocation locUpdate = new UserLocation();
                locUpdate.setUserId(AppContext.getInstance().session.getLoginResult().getUserId());
                locUpdate.setLatitude(point.getLatitude());
                locUpdate.setLongitude(point.getLongitude());
                AppContext.getInstance().locationService.send(locUpdate);
            }

            @Override
            public void locationUpdated(Location location) {

                // Null fixes are ignored, leaving every stored point unchanged.
                if (location == null) {
                    return;
                }
                /**
                 * temp location
                 */
                app.geo.GeoPoint p = AppSession.getInstance().getLocation();
                // The session point's coordinates are overwritten in place with the new fix.
                p.setLatitude(location.getLatitude());
                p.setLongitude(location.getLongitude());

                /**
                 * When the user moves far enough, sort stations based on the new position
                 */
                app.geo.GeoPoint destination = AppSession.getInstance().getDestination();
                // Stations are re-sorted when the fix is at least 0.05 from the destination point,
                // which then moves to the fix. Example: a distance of 0.03 leaves the order alone,
                // and the next sort waits for another 0.05 of movement.
                if (Math.abs(GeoUtils.distance(p, destination)) >= 0.05) {

                    /**
                     * Sort stations in respect to current driver position
                     */
                    GeoUtils.sortStations(AppSession.getInstance().getStations(), p, true);
                    destination.setLatitude(p.getLatitude());
                    destination.setLongitude(p.getLongitude());
                }

                // The first fix, or a move of at least 0.01 from the last upload, triggers an
                // upload and a marker update. A new GeoPoint is stored, so later changes to p do
                // not move lastLocation.
                if (lastLocation == null || Math.abs(GeoUtils.distance(p, lastLocation)) >= 0.01) {
                    lastLocation = new app.geo.GeoPoint(p.getLatitude(), p.getLongitude());
                    new Thread(() -> sendLocation(p)).start();
                    /**
                     * Update marker
                     */
                    AppSession.getInstance().getLocation().setLatitude(p.getLatitude());
                    AppSession.getInstance().getLocation().setLongitude(p.getLongitude());

                    // The marker is refreshed only while the home screen is the current screen.
                    if (AppPreferences.getInstance().getCurrentScreen() instanceof HomeScreen) {
                        final HomeScreen home = (HomeScreen) AppPreferences.getInstance().getCurrentScreen();
                        UiDispatcher.getInstance().callSerially(() -> refreshUserPosition(home, p));
                    }

                }
            }

            @Override
            public void providerStateChanged(int state) {

            }
        };
        // The listener is registered only when a location manager exists, asking for high accuracy
        // at a 5000 ms interval.
        if (LocationManager.getLocationManager() != null) {
            LocationManager.getLocationManager().setLocationListener(locationListener, new LocationRequest(
                    LocationRequest.PRIORITY_HIGH_ACCUARCY, 5000));
        }
    }

    public void start() {
        Logger.debug("APPLICATION START");
        // The started flag is set before either path, and stop clears it.
        AppPreferences.getInstance().setAppStarted(true);
        UiDispatcher.getInstance().setProperty("WebLoadingHidden", "false");
        // Resume path: initializeApp runs directly on the calling thread, with no splash or delay.
        if (rootForm != null) {
            initializeApp();
            return;
        }
        // First start: the splash gets the fade as its out transition and a plain ScreenTransition
        // as its in transition.
        Form splash = new SplashScreen();
        // fadeTransition is created only here, on the first start, and reused by later calls.
        fadeTransition = n1.CommonTransitions.createFade(800);
        splash.setTransitionOutAnimator(fadeTransition);
        splash.setTransitionInAnimator(new ScreenTransition());
        splash.show();
        // The delay runs on its own thread so start returns and the splash can render.
        new Thread(() -> {
            startAfterDelay();
        }).start();
    }

    public void stop() {
        AppPreferences.getInstance().setAppStarted(false);
        if (AppPreferences.getInstance().getCurrentScreen() != null) {
            AppPreferences.getInstance().getCurrentScreen().onShow();
        }
        // Pinging stops while in the background; the resume path in initializeApp restarts it only
        // for a real login.
        PingThread.getInstance().stopPing();
        // Kept so the next onStart resumes on this form. For a MenuOverlay, hide runs first and the form is
        // read again.
        rootForm = m1.CN.getCurrentForm();
        if (rootForm instanceof MenuOverlay) {
            ((MenuOverlay) rootForm).hide();
            rootForm = m1.CN.getCurrentForm();
        }

    }

}
