/*
 * Keeps one shared settings object: getInstance creates it on first use, and callers read and
 * write every value through it. Persisted values use a read-through cache: a getter returns the
 * field when it is set, and otherwise reads the store, parses the text and caches the result. A
 * setter updates the field and writes the store together. Enum values are stored by constant name
 * and parsed back with valueOf, so stored text must match a constant exactly.
 */
package com.lorvetro.cms;

import app.dashboard.TransitionPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.screen.BaseScreen;

import region.Region;

import listeners.AppListener;

import helpers.AppHelper;

import ui.Bitmap;

import logging.Logger;
import util.KeyValueStore;

/**
 * Process-wide settings holder. Most values are cached in fields and persisted through
 * KeyValueStore. Profile, current screen, listener, navigator, history and appStarted live only
 * in memory.
 */
public class AppPreferences {

    public static AppPreferences instance;

    /**
     * Prepended only to the region key and the maps-flag key; all other keys are unprefixed.
     * Changing it makes reads miss the region and flag values already stored under the old keys.
     */
    private String keyPrefix = "i";
    private UserPosition userPosition;
    private Region userRegion = null;
    /**
     * Holds the stored int for the maps flag; it is null until the first read or write.
     */
    private Integer mapsFlag = null;
    private boolean appStarted = false;
    /**
     * getHistory hands out this list itself, so every caller shares and changes the same list.
     */
    private List history = new ArrayList();
    private TransitionPage profile = null;
    private Double agreedVersion = null;
    private Double tosVersion = null;
    private BaseScreen currentScreen;
    private StartupScreen startupScreen;
    private AppListener listener;
    private Bitmap navigator;
    private Bitmap notificationBackground;
    private AppHelper helper;

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public void setUserPosition(UserPosition userPosition) {
        this.userPosition = userPosition;
        // Stores the constant name. A null position writes null and clears the field, so the next
        // getUserPosition fails to parse the stored value and returns DRIVER.
        KeyValueStore.putString("userPosition", userPosition == null ? null : userPosition.toString());
    }

    public void setUserRegion(Region userRegion) {
        // A null region is stored as UNKNOWN but the field is left null. The next getUserRegion
        // therefore reads the value back and returns UNKNOWN rather than null.
        String region = userRegion == null ? Region.UNKNOWN.toString() : userRegion.toString();
        KeyValueStore.putString(keyPrefix + "userRegion", region);
        this.userRegion = userRegion;
    }

    public String getCurrencyCode() {
        // Any region other than the two listed, UNKNOWN included, falls through to RSD.
        // getUserRegion throws if the stored name matches no constant.
        switch (getInstance().getUserRegion()) {
            case BULGARIA:
                return "BGN";
            case BIH:
                return "BAM";
            default:
                return "RSD";
        }
    }

    public AfterPinScreen getActivityAfterEnterPin() {
        String activityAfterPin = null;
        try {
            // Nothing is cached here, so each call reads the store. When nothing is stored the
            // result is null; text matching no constant raises a RuntimeException carrying that
            // text.
            activityAfterPin = KeyValueStore.getString("activityAfterEnterPin", null);
            return activityAfterPin == null ? null : AfterPinScreen.valueOf(activityAfterPin);
        } catch (Exception ex) {
            throw new RuntimeException("Invalid convert activityAfterEnterPin string: '" + activityAfterPin + "'");
        }
    }

    public List getHistory() {
        return history;
    }

    public BaseScreen getCurrentScreen() {
        return currentScreen;
    }

    public String getDefaultCurrency() {
        return getCurrencyCode();
    }

    /**
     * Cached after the first successful read. Defaults to 1.0 when nothing, or no number, is stored.
     */
    public double getTosVersion() {
        if (tosVersion != null) {
            return tosVersion;
        }
        try {
            // If parsing fails, the field stays null, so every later call reads the store again
            // and logs again. For example, a stored "v2" yields 1.0 on each call.
            tosVersion = Double.parseDouble(KeyValueStore.getString("currentVersionTOS", "1.0"));
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return tosVersion != null ? tosVersion : 1.0;
    }

    public StartupScreen getStartupScreen() {
        if (startupScreen != null) {
            return startupScreen;
        }

        try {
            // With nothing stored, valueOf receives null and throws. The exception is logged, null
            // is returned, and the store is read again on the next call.
            startupScreen = StartupScreen.valueOf(KeyValueStore.getString("firstActivity", null));
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return startupScreen;
    }

    public double getAgreedVersion() {
        if (agreedVersion != null) {
            return agreedVersion;
        }

        try {
            // The default is 0.0, so a user who never agreed compares below any version that
            // setTosVersion accepts.
            agreedVersion = Double.parseDouble(KeyValueStore.getString("IAgreeVersionTOS", "0.0"));
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return agreedVersion == null ? 0 : agreedVersion;
    }

    public TransitionPage getProfile() {
        return profile;
    }

    public AppListener getListener() {
        return listener;
    }

    public Bitmap getNavigator() {
        return navigator;
    }

    public UserPosition getUserPosition() {
        if (userPosition != null) {
            return userPosition;
        }
        userPosition = null;
        try {
            userPosition = UserPosition.valueOf(KeyValueStore.getString("userPosition", null));
        } catch (Exception ex) {
            Logger.error(ex);
        }
        if (userPosition == null) {
            // The DRIVER fallback is cached in the field but is not written to the store.
            userPosition = UserPosition.DRIVER;
        }
        return userPosition;
    }

    public AppHelper getHelper() {
        // Created on the first request and reused after that.
        if (helper == null) {
            helper = new AppHelper();
        }
        return helper;
    }

    public Region getUserRegion() {
        if (userRegion == null) {
            // Unlike the other getters, this one lets an IllegalArgumentException reach the caller
            // when the stored name matches no Region constant.
            userRegion = Region.valueOf(KeyValueStore.getString(keyPrefix + "userRegion", Region.UNKNOWN.toString()));
        }
        return userRegion;
    }

    public boolean isConvertedMapsToHome() {
        if (mapsFlag == null) {
            mapsFlag = KeyValueStore.getInt(keyPrefix + "convertedMapsToHomeForSerbia", 0);
        }
        // Only a stored 1 counts as true; 0 (the default) or any other number is false.
        return mapsFlag == 1;
    }

    public boolean isAppStarted() {
        return appStarted;
    }

    public void setActivityAfterEnterPin(AfterPinScreen activityAfterPin) {
        // The read-back check below goes through getActivityAfterEnterPin, which has no cache, so
        // each check reads the store.
        KeyValueStore.putString("activityAfterEnterPin", (activityAfterPin == null ? null : activityAfterPin.toString()));

        // Keep writing until the stored value reads back as the requested one
        while (!Objects.equals(activityAfterPin, getActivityAfterEnterPin())) {
            try {
                // Waits 1 ms between attempts; an interrupt is ignored and the loop continues.
                Thread.sleep(1);
            } catch (InterruptedException ex) {
            }
            KeyValueStore.putString("activityAfterEnterPin", (activityAfterPin == null ? null : activityAfterPin.toString()));
        }
    }

    public void setConvertedMapsToHome(boolean value) {
        mapsFlag = value ? 1 : 0;
        KeyValueStore.putInt(keyPrefix + "convertedMapsToHomeForSerbia", mapsFlag);
    }

    public void setAppStarted(boolean started) {
        appStarted = started;
    }

    public void setCurrentScreen(BaseScreen currentScreen) {
        this.currentScreen = currentScreen;
    }

    public void setTosVersion(double version) {
        // Versions below 1 are logged and dropped, leaving both the cached and the stored value
        // unchanged. For example, 0.5 is ignored, while 2.0 is cached and stored as "2.0".
        if (version < 1) {
            Logger.log("The currentVersionTOS can`t be less than 1!");
            return;
        }
        tosVersion = version;
        KeyValueStore.putString("currentVersionTOS", String.valueOf(version));
    }

    public void setStartupScreen(StartupScreen activity) {
        this.startupScreen = activity;
        KeyValueStore.putString("firstActivity", activity == null ? null : activity.toString());
    }

    public void setAgreedVersion(double version) {
        // Unlike setTosVersion, this has no lower bound: any double is cached and stored via
        // String.valueOf.
        this.agreedVersion = version;
        KeyValueStore.putString("IAgreeVersionTOS", String.valueOf(version));
    }

    public void setProfile(TransitionPage profile) {
        this.profile = profile;
    }

    public void setListener(AppListener listener) {
        this.listener = listener;
    }

    /**
     * The badge background the header screens load once and share.
     */
    public Bitmap getNotificationBackground() {
        return notificationBackground;
    }

    public void setNotificationBackground(Bitmap notificationBackground) {
        this.notificationBackground = notificationBackground;
    }

    public void setNavigator(Bitmap navigator) {
        this.navigator = navigator;
    }

    /**
     * Constant names are the persisted text. Renaming one makes stored values fail to parse, and
     * getUserPosition then returns DRIVER.
     */
    public enum UserPosition {
        MANAGER,
        DRIVER
    }

    /**
     * Persisted by name under firstActivity. A stored name with no matching constant is logged,
     * and getStartupScreen returns null.
     */
    public enum StartupScreen {
        CHOOSE_LANGUAGE,
        CHOOSE_POSITION,
        LOGIN_MANAGER,
        GENERATE_PIN,
        ENTER_PIN,
        DRIVER_START_MOB_ACTIVATION,
        DRIVER_ENTER_ACTIVATION_CODE,
        DRIVER_GENERATE_PIN,
        DRIVER_ENTER_PIN
    }

    /**
     * Persisted by name. A stored name with no matching constant makes getActivityAfterEnterPin
     * throw a RuntimeException.
     */
    public enum AfterPinScreen {
        TERMS_OF_USE,
        MAPS,
        HOME,
        DRIVE_THRU_START_PURING,
        DRIVE_THRU_ERROR,
        DRIVE_THRU_FINISHED_PURING,
        DRIVE_THRU_PAYMENT_SUCCESSFULLY,
        DRIVE_THRU_PAYMENT_UNSUCCESSFULLY
    }
}
