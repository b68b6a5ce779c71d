/*
 * Builds display text and simple yes/no answers for the UI from app-wide singletons: user position
 * and region from preferences, card info from the context session, the user name from the session,
 * and labels from the localizer. Every method reads these singletons at call time and keeps no
 * state, so results follow whatever preferences and session hold at that moment. The MANAGER and
 * DRIVER positions drive most branches, and other positions fall to a default.
 */
package app.display;

import app.stations.AppSession;
import app.text.ValueConverter;

import com.lorvetro.cms.AppPreferences;

import localization.Localizer;
import context.AppContext;

import model.CardInfoBasic;

public abstract class DisplayFormatter {
    /**
     * When not available, the price is ignored and the upper-cased translation of the unavailable
     * key is returned. Otherwise the formatted amount, a space and the translation of
     * "currency_numeric" plus the preference currency code are joined, with the code itself as the
     * lookup fallback; a null lookup leaves an empty suffix after the space.
     */
    public static String formatPriceWithCurrency(boolean available, Double price) {
        if (!available)
            return Localizer.getInstance().translate("unavailable", "unavailable").toUpperCase();
        String code = AppPreferences.getInstance().getCurrencyCode();
        return ValueConverter.formatMoney(price) + " "
                + (Localizer.getInstance().translate("currency_numeric" + code, code) == null ? "" : Localizer.getInstance().translate("currency_numeric" + code, code));
    }

    /**
     * MANAGER gives the grouped card number when card info has one, else the session user name as
     * is. DRIVER gives the grouped helper label. Other positions give "Unknown position".
     */
    public static String describePosition() {
        switch (AppPreferences.getInstance().getUserPosition()) {
            case MANAGER:
                CardInfoBasic info = AppContext.getInstance().session.getCardInfo();
                if (info != null && info.getNumber() != null)
                    return ValueConverter.groupWithSpaces(info.getNumber());
                return AppSession.getInstance().getUserName();
            case DRIVER:
                return ValueConverter.groupWithSpaces(AppPreferences.getInstance().getHelper().getLabel());
        }
        return "Unknown position";
    }

    /**
     * Only the SERBIA region opens HOME after the PIN; every other non-null region opens MAPS.
     */
    public static AppPreferences.AfterPinScreen defaultScreen() {
        switch (AppPreferences.getInstance().getUserRegion()) {
            case SERBIA:
                return AppPreferences.AfterPinScreen.HOME;
        }
        return AppPreferences.AfterPinScreen.MAPS;
    }

    /**
     * A MANAGER counts as assigned only while the context session holds card info, a DRIVER always
     * does, and other positions never do.
     */
    public static boolean hasActiveAssignment() {
        switch (AppPreferences.getInstance().getUserPosition()) {
            case MANAGER:
                return (AppContext.getInstance().session.getCardInfo() != null);
            case DRIVER:
                return true;
        }
        return false;
    }

    public static boolean hasSelectedCard() {
        return hasActiveAssignment();
    }

    public static boolean hasAssignedName() {
        if (AppPreferences.getInstance().getUserPosition() == null)
            return false;
        switch (AppPreferences.getInstance().getUserPosition()) {
            case MANAGER:
                String baseName = AppSession.getInstance().getLoginResult().getName();
                return (baseName != null && !baseName.isEmpty());
            case DRIVER:
                String helperName = AppPreferences.getInstance().getHelper().getName();
                return (helperName != null && !helperName.isEmpty());
        }
        return false;
    }

    public static AppPreferences.AfterPinScreen getFirstActivity() { return defaultScreen(); }
}
