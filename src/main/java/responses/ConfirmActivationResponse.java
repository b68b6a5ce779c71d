/*
 * Holds what ConfirmActivationResponseProcessor copies out of the confirmMobileActivation reply,
 * on top of the success value and raw bytes that the ParseContext base carries. The accessors only
 * store and return values, with no checks.
 */
package responses;

import app.model.WebPortal;
import parse.ParseContext;

/**
 * The reply to confirming a driver's activation with the SMS code: status "true" when the code was
 * right, the driver's tokens, the activated card and the portal profile (region, terms version).
 */
public class ConfirmActivationResponse extends ParseContext {

    /**
     * This is the reply's own "status" text, kept apart from the inherited success of the reply.
     */
    private String status;
    private String accessToken;
    private String refreshToken;
    private String cardId;
    /**
     * Filled from the reply key "cardNumber".
     */
    private String pan;
    /**
     * Filled from the reply key "cardName".
     */
    private String cardHolder;
    private String cardType;
    private String customerId;
    private String companyCode;
    /**
     * Set to whatever WebPortalResult.getProfile gave after WebPortalParser read the whole reply.
     */
    private WebPortal profile;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public WebPortal getProfile() {
        return profile;
    }

    public void setProfile(WebPortal profile) {
        this.profile = profile;
    }
}
