package helpers;

import app.auth.model.RefreshTokenResponse;
import responses.ConfirmActivationResponse;
import util.KeyValueStore;

/**
 * What a driver's activation leaves on the phone, kept across restarts: the card and phone number
 * typed in, the pending activation request, the card profile and tokens from the confirmation and
 * the card number encrypted with the driver's PIN. The plain card number (the helper's value) is
 * set again from the encrypted one at each PIN login.
 */
public class AppHelper {

    private static final String PREFIX = "driver.";

    private static final String CARD_NUMBER = "cardNumber";
    private static final String PHONE_NUMBER = "phoneNumber";
    private static final String ACTIVATION_REQUEST_ID = "activationRequestId";
    private static final String ENCRYPTED_CARD_NUMBER = "encryptedCardNumber";
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String REFRESH_TOKEN = "refreshToken";
    private static final String CARD_ID = "cardId";
    private static final String PAN = "pan";
    private static final String CARD_HOLDER = "cardHolder";
    private static final String CARD_TYPE = "cardType";
    private static final String CUSTOMER_ID = "customerId";
    private static final String COMPANY_CODE = "companyCode";

    private static final String[] KEYS = {CARD_NUMBER, PHONE_NUMBER, ACTIVATION_REQUEST_ID, ENCRYPTED_CARD_NUMBER,
            ACCESS_TOKEN, REFRESH_TOKEN, CARD_ID, PAN, CARD_HOLDER, CARD_TYPE, CUSTOMER_ID, COMPANY_CODE};

    private String get(String key) {
        return KeyValueStore.getString(PREFIX + key, null);
    }

    private void put(String key, String value) {
        if (value == null) {
            KeyValueStore.delete(PREFIX + key);
        } else {
            KeyValueStore.putString(PREFIX + key, value);
        }
    }

    public String getCardNumber() {
        return get(CARD_NUMBER);
    }

    public void setCardNumber(String cardNumber) {
        put(CARD_NUMBER, cardNumber);
    }

    /** The helper's value is the plain card number. */
    public void setValue(String value) {
        setCardNumber(value);
    }

    public String getPhoneNumber() {
        return get(PHONE_NUMBER);
    }

    public void setPhoneNumber(String phoneNumber) {
        put(PHONE_NUMBER, phoneNumber);
    }

    public String getActivationRequestId() {
        return get(ACTIVATION_REQUEST_ID);
    }

    public void setActivationRequestId(String activationRequestId) {
        put(ACTIVATION_REQUEST_ID, activationRequestId);
    }

    public String getEncryptedCardNumber() {
        return get(ENCRYPTED_CARD_NUMBER);
    }

    public void setEncryptedCardNumber(String encryptedCardNumber) {
        put(ENCRYPTED_CARD_NUMBER, encryptedCardNumber);
    }

    public String getAccessToken() {
        return get(ACCESS_TOKEN);
    }

    public String getRefreshToken() {
        return get(REFRESH_TOKEN);
    }

    public String getCardId() {
        return get(CARD_ID);
    }

    public String getPan() {
        return get(PAN);
    }

    public String getCardHolder() {
        return get(CARD_HOLDER);
    }

    public String getCardType() {
        return get(CARD_TYPE);
    }

    public String getCustomerId() {
        return get(CUSTOMER_ID);
    }

    public String getCompanyCode() {
        return get(COMPANY_CODE);
    }

    /** The card number shown for the driver: the activated card's number, else the one typed in. */
    public String getLabel() {
        String pan = getPan();
        return pan != null && !pan.isEmpty() ? pan : getCardNumber();
    }

    /** The name on the driver's card. */
    public String getName() {
        return getCardHolder();
    }

    /** Keeps the card profile and tokens of a confirmed activation. */
    public void setConfirmation(ConfirmActivationResponse confirmation) {
        put(ACCESS_TOKEN, confirmation.getAccessToken());
        put(REFRESH_TOKEN, confirmation.getRefreshToken());
        put(CARD_ID, confirmation.getCardId());
        put(PAN, confirmation.getPan());
        put(CARD_HOLDER, confirmation.getCardHolder());
        put(CARD_TYPE, confirmation.getCardType());
        put(CUSTOMER_ID, confirmation.getCustomerId());
        put(COMPANY_CODE, confirmation.getCompanyCode());
        put(ACTIVATION_REQUEST_ID, null);
    }

    /** Keeps the tokens of a refresh. */
    public void setTokens(RefreshTokenResponse tokens) {
        put(ACCESS_TOKEN, tokens.getAccessToken());
        put(REFRESH_TOKEN, tokens.getRefreshToken());
    }

    /** Forgets everything the activation left. */
    public void clear() {
        for (String key : KEYS) {
            put(key, null);
        }
    }

    public void reset() {
        clear();
    }
}
