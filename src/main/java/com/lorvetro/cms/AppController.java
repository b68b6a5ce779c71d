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
import app.login.LoginGeneratePinScreen;
import app.login.LoginPinScreen;
import app.login.LoginScreen;

import app.worker.PingThread;

import m1.b1_2;
import m1.m_2;
import m1.p_2;
import m1.s_2;
import m1.t_2;
import m1.y_2;

import app.config.ConfigLoader;
import app.geo.GeoUtils;
import app.stations.AppSession;
import app.context.AppContext;
import t1.j_2;
import app.model.Language;
import app.model.LocationUpdate;
import app.model.LoginResult;
import y0.o_2;
import app.transition.ScreenTransition;

/**
 * Drives app start, restart, stop and destroy. A non-null rootForm marks that the app was stopped
 * before, so the next start resumes rather than rebuilding.
 */
public class AppController {

    private n1.h_2 loadingForm;
    private y_2 rootForm;
    private v1.c_2 theme;
    private AppPreferences appState;
    private b1.c_2 lastLocation;
    private boolean started = false;

    /**
     * Runs on a background thread so the splash can show for about 700 ms first. An interrupt only
     * shortens the wait; initialization still happens.
     */
    private void startAfterDelay() {
        try {
            Thread.sleep(700);
        } catch (InterruptedException ex) {
        }
        initializeApp();
    }

    private void showMainForm() {
        rootForm.Fa();
    }

    /**
     * Shows the screen with loadingForm set on its form, then restores the previous value
     */
    private void showScreen(BaseScreen screen) {
        // The form must exist before its value is swapped. The previous value is restored right
        // after goBack, so loadingForm is set only during that call.
        screen.create();
        n1.h_2 temp = screen.getForm().C9();
        screen.getForm().Ba(loadingForm);
        screen.goBack();
        screen.getForm().Ba(temp);
    }

    private void initializeApp() {
        // Resume path: onStop stored rootForm, so the language and startup-screen logic below is
        // skipped.
        if (rootForm != null) {
            final n1.h_2 content = rootForm.C9();
            rootForm.Ba(loadingForm);
            t_2.f0().p(() -> showMainForm());
            rootForm.Ba(content);
            if (AppPreferences.getInstance().getConfig() != null) {
                AppPreferences.getInstance().getConfig().runOnBackground();
            }
            // Pinging restarts only for a real login, i.e. one not equal to a default-constructed
            // LoginResult.
            if (AppContext.getInstance().session.getLoginResult() != null && !AppContext.getInstance().session.getLoginResult().equals(new LoginResult())) {
                PingThread.getInstance().restart();
            }
            return;
        }

        ArrayList<Language> availableLanguages = new ArrayList();
        boolean configLoaded = false;
        try {
            availableLanguages.addAll(AppContext.getInstance().languages.getAll());
            // An empty list counts as not loaded, just like an IOException.
            configLoaded = !availableLanguages.isEmpty();
        } catch (IOException ex) {
            o_2.c(ex);
        }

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
        // Without a loaded config, only sr and en are registered, and both are disabled.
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
        try {
            if (AppContext.getInstance().languages.getSelected() != null) {
                language = AppContext.getInstance().languages.getSelected().getCode();
            }
        } catch (Exception ex) {
            o_2.c(ex);
        }
        // No selected language means a first run. Driver-oriented startup defaults are set here,
        // before the language is chosen.
        if (language == null) {
            language = a1.d_2.a().b();
            AppPreferences.getInstance().setUserPosition(AppPreferences.UserPosition.DRIVER);
            AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.CHOOSE_LANGUAGE);
            AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.TERMS_OF_USE);

            // Only sr, bs and bg are kept from the device value; any other code falls back to en.
            if (!("sr".equals(language) || "bs".equals(language) || "bg".equals(language))) {
                language = defaultLanguageCode;
            }

            /**
             * Load language
             */
            Language sel = AppContext.getInstance().languages.findByCode(language);
            AppContext.getInstance().languages.setSelected(sel);
        }

        j_2.j().C(theme.o("Localization (L10N) 1", language));
        switch (AppPreferences.getInstance().getUserRegion()) {
            case SERBIA:
                // Sets the after-PIN screen to HOME when the conversion has not run yet, or
                // whenever the setting is still MAPS. Once converted, any other choice is left
                // alone.
                if (AppPreferences.getInstance().isConvertedMapsToHome() && !AppPreferences.AfterPinScreen.MAPS.equals(AppPreferences.getInstance().getActivityAfterEnterPin())) {
                    break;
                }
                AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.HOME);
                AppPreferences.getInstance().setConvertedMapsToHome(true);
                break;
        }
        final BaseScreen goTo;
        // A missing startup screen and an unknown value both lead to language selection.
        if (AppPreferences.getInstance().getStartupScreen() == null) {
            goTo = new LanguageChooserScreen(null);
        } else {
            switch (AppPreferences.getInstance().getStartupScreen()) {
                case ENTER_PIN: /* if has user*/
                    goTo = new LoginPinScreen(null, null);
                    break;
                case GENERATE_PIN:
                    goTo = new LoginGeneratePinScreen(null);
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
        t_2.f0().p(() -> showScreen(goTo));
    }

    public void onDestroy() {
        o_2.j("APPLICATION DESTROY");
        PingThread.getInstance().stopPing();
    }

    public void onCreate(Object context) {
        m1.j_2.s(1);
        appState = AppPreferences.getInstance();
        // Every m_2 passed to c gets the same three calls with false, after the default handling.
        j_2.j().D(new t1.c_2(j_2.j()) {
            @Override
            public void c(m_2 cmp) {
                super.c(cmp);
                if (cmp != null) {
                    cmp.u5(false);
                    cmp.G5(false);
                    cmp.Q4(false);
                }
                if (cmp instanceof p_2) {
                    cmp.u5(false);
                    cmp.G5(false);
                    cmp.Q4(false);
                }
            }

        });
        theme = j_2.p("/theme_nis_cms");
        b1_2.a9(false);
        t_2.f0().y1(5);
        if (t_2.f0().s()) {
            t_2.f0().Y0(true);
        }
        o_2.a(true);

        /**
         * Location Listener
         */
        LocationListener locationListener = new LocationListener() {

            /**
             * Helper method for refreshing user location
             */
            private void refreshUserPosition(HomeScreen console, b1.c_2 point) {
                // Only refreshes when a marker for the point is already on the map.
                Object found = console.getMap().findMarker(point);
                if (found != null) {
                    console.updateUserPosition();
                }
            }

            /**
             * Sends the new location when a user is logged in
             *
             * @param point
             */
            private void sendLocation(final b1.c_2 point) {
                // Skipped when nobody is logged in. The user id is read again at upload time.
                if (AppContext.getInstance().session.getLoginResult() != null) {
                    t_2.f0().p(() -> uploadLocation(point));
                }

            }

            private void uploadLocation(b1.c_2 point) {
                LocationUpdate locUpdate = new LocationUpdate();
                locUpdate.setUserId(AppContext.getInstance().session.getLoginResult().getUserId());
                locUpdate.setLatitude(point.d());
                locUpdate.setLongitude(point.e());
                AppContext.getInstance().locationService.send(locUpdate);
            }

            @Override
            public void locationUpdated(Location location) {

                if (location == null) {
                    return;
                }
                /**
                 * temp location
                 */
                b1.c_2 p = AppSession.getInstance().getLocation();
                p.g(location.a());
                p.h(location.b());

                /**
                 * When the user moves far enough, sort stations based on the new position
                 */
                b1.c_2 destination = AppSession.getInstance().getDestination();
                // The destination is moved to the point where the last sort happened. This makes
                // the next sort wait until the user moves another 0.05 from there.
                if (Math.abs(GeoUtils.distance(p, destination)) >= 0.05) {

                    /**
                     * Sort stations in respect to current driver position
                     */
                    GeoUtils.sortStations(AppSession.getInstance().getStations(), p, true);
                    destination.g(p.d());
                    destination.h(p.e());
                }

                // A copy is stored because p keeps changing in place. Only moves of at least 0.01
                // from the last sent point trigger a send and a marker refresh.
                if (lastLocation == null || Math.abs(GeoUtils.distance(p, lastLocation)) >= 0.01) {
                    lastLocation = new b1.c_2(p.d(), p.e());
                    // Sending starts on a new thread so this callback does not block.
                    new Thread(() -> sendLocation(p)).start();
                    /**
                     * Update marker
                     */
                    AppSession.getInstance().getLocation().g(p.d());
                    AppSession.getInstance().getLocation().h(p.e());

                    if (AppPreferences.getInstance().getConfig() instanceof HomeScreen) {
                        final HomeScreen home = (HomeScreen) AppPreferences.getInstance().getConfig();
                        t_2.f0().p(() -> refreshUserPosition(home, p));
                    }

                }
            }

            @Override
            public void providerStateChanged(int state) {

            }
        };
        // No listener is registered when the platform has no location manager. Updates are
        // requested every 5000 ms.
        if (LocationManager.getLocationManager() != null) {
            LocationManager.getLocationManager().setLocationListener(locationListener, new LocationRequest(
                    LocationRequest.c, 5000));
        }
    }

    public void onStart() {
        o_2.j("APPLICATION START");
        AppPreferences.getInstance().setTermsAccepted(true);
        t_2.f0().E1("WebLoadingHidden", "false");
        // On restart the splash is not shown again.
        if (rootForm != null) {
            initializeApp();
            return;
        }
        y_2 splash = new SplashScreen();
        // loadingForm is created only here, on the first start, and reused by later calls.
        loadingForm = n1.d_2.n(800);
        splash.Ba(loadingForm);
        splash.Ca(new ScreenTransition());
        splash.Fa();
        new Thread(() -> {
            startAfterDelay();
        }).start();
    }

    public void onStop() {
        AppPreferences.getInstance().setTermsAccepted(false);
        if (AppPreferences.getInstance().getConfig() != null) {
            AppPreferences.getInstance().getConfig().onShow();
        }
        PingThread.getInstance().stopPing();
        // Kept so the next onStart resumes on this form. For s_2, K8 runs first and the form is
        // read again.
        rootForm = m1.j_2.f();
        if (rootForm instanceof s_2) {
            ((s_2) rootForm).K8();
            rootForm = m1.j_2.f();
        }

    }

}
