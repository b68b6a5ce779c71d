/*
 * Holds the portal structure of the logon reply as setter-filled fields; setPortalId writes key,
 * which has no getter here, and the country code and terms version are read back as getRegionCode
 * and getTosVersion.
 */
package app.model;

/**
 * The "webPortalStructure" of the logon reply: the portal key, roles, the logged user, the
 * country code that gives the region, and the version of the terms of use.
 */
public class WebPortal {

    private String key;
    /**
     * One String, not a list, so any splitting into separate roles is left to the reader.
     */
    private String roleList;
    private String loggedUsername;
    private String globalMessages;
    /**
     * A primitive int, so it reads 0 when the reply never set it.
     */
    private int countryCodeForMobile;
    /**
     * A double that reads 0.0 until set; a version written 1.10 is held as 1.1, so trailing zeros
     * are not kept.
     */
    private double mobileTermsOfUseVersion;
    /**
     * False until set.
     */
    private boolean globalValidator;

    public void setKey(String key) {
        this.key = key;
    }

    public void setPortalId(String portalId) {
        setKey(portalId);
    }

    public String getRoleList() {
        return roleList;
    }

    public void setRoleList(String roleList) {
        this.roleList = roleList;
    }

    public String getLoggedUsername() {
        return loggedUsername;
    }

    public void setLoggedUsername(String loggedUsername) {
        this.loggedUsername = loggedUsername;
    }

    public String getGlobalMessages() {
        return globalMessages;
    }

    public void setGlobalMessages(String globalMessages) {
        this.globalMessages = globalMessages;
    }

    public void setCountryCodeForMobile(int countryCodeForMobile) {
        this.countryCodeForMobile = countryCodeForMobile;
    }

    public int getRegionCode() {
        return countryCodeForMobile;
    }

    public void setMobileTermsOfUseVersion(double mobileTermsOfUseVersion) {
        this.mobileTermsOfUseVersion = mobileTermsOfUseVersion;
    }

    public double getTosVersion() {
        return mobileTermsOfUseVersion;
    }

    public boolean isGlobalValidator() {
        return globalValidator;
    }

    public void setGlobalValidator(boolean globalValidator) {
        this.globalValidator = globalValidator;
    }
}
