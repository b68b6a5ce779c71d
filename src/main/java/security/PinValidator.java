package security;

import java.util.List;

import com.lorvetro.cms.AppPreferences;

import app.stations.AesCipher;
import context.AppContext;
import logging.Logger;
import model.LoginResult;

/**
 * Checks a PIN typed in. The PIN screens only create one once four digits are in (the length
 * check itself stays with the screens). The PIN is right when it opens what was stored encrypted
 * with it: a manager's user name and password, or a driver's card number.
 */
public class PinValidator {

    public PinValidator() {
    }

    public boolean isValid(String pin) {
        if (pin == null || pin.trim().isEmpty()) {
            return false;
        }
        try {
            switch (AppPreferences.getInstance().getUserPosition()) {
                case MANAGER: {
                    List users = AppContext.getInstance().database.getAllUsers();
                    if (users == null || users.isEmpty()) {
                        return false;
                    }
                    LoginResult user = (LoginResult) users.get(0);
                    return AesCipher.decrypt(user.getUsername(), pin, user.getSalt()) != null
                            && AesCipher.decrypt(user.getPassword(), pin, user.getSalt()) != null;
                }
                case DRIVER: {
                    String encrypted = AppPreferences.getInstance().getHelper().getEncryptedCardNumber();
                    if (encrypted == null) {
                        return false;
                    }
                    String cardNumber = AesCipher.decrypt(encrypted, pin, pin);
                    String known = AppPreferences.getInstance().getHelper().getCardNumber();
                    return cardNumber != null && (known == null || known.equals(cardNumber));
                }
                default:
                    return false;
            }
        } catch (Exception e) {
            Logger.debug("PIN not valid: " + e.getMessage());
            return false;
        }
    }
}
