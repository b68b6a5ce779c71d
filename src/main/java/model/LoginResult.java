/*
 * Holds one manager's login data, serving both the logon reply and the stored row, with several
 * alias accessors that each forward to one field. getSalt is the only accessor with a side effect:
 * on its first call it creates and keeps a random salt. equals compares every field directly, and
 * hashCode mixes a subset of them.
 */
package model;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Objects;

/**
 * A logged-in manager: the logon reply (user, token, web portal) and, once stored, the UserDataDao
 * row (row id, encrypted user and password, PIN salt, flags).
 */
public class LoginResult {

    private int id;
    private String user;
    private String token;
    private String password;
    private String key;
    private String salt;
    private String deviceId;
    private boolean success;
    private boolean currentlyActive;
    private boolean usingPin;
    private app.model.WebPortal webPortal;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * getUsername, getUserId and getName all return user, and setUsername writes it.
     */
    public String getUsername() {
        return getUser();
    }

    public void setUsername(String username) {
        setUser(username);
    }

    public String getUserId() {
        return getUser();
    }

    public String getName() {
        return getUser();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The salt the PIN cipher uses for this user. A user that has none yet gets a new random one
     * here, which is then stored with the user.
     */
    public String getSalt() {
        // The salt is made once and then kept, so later calls return the same value; setSalt(null)
        // makes the next call create a new one.
        if (salt == null) {
            // Sixteen random bytes Base64-encode to a 24-character string ending in "==", since
            // they form five full 3-byte groups and one leftover byte.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            salt = Base64.getEncoder().encodeToString(bytes);
        }
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isCurrentlyActive() {
        return currentlyActive;
    }

    public void setCurrentlyActive(boolean currentlyActive) {
        this.currentlyActive = currentlyActive;
    }

    /**
     * setLoggedIn and isLoggedIn use currentlyActive; setPinSet writes usingPin.
     */
    public void setLoggedIn(boolean loggedIn) {
        setCurrentlyActive(loggedIn);
    }

    public boolean isLoggedIn() {
        return isCurrentlyActive();
    }

    public boolean isUsingPin() {
        return usingPin;
    }

    public void setUsingPin(boolean usingPin) {
        this.usingPin = usingPin;
    }

    public void setPinSet(boolean pinSet) {
        setUsingPin(pinSet);
    }

    public app.model.WebPortal getWebPortal() {
        return webPortal;
    }

    public void setWebPortal(app.model.WebPortal webPortal) {
        this.webPortal = webPortal;
    }

    /**
     * getCustomer returns the same webPortal as getWebPortal.
     */
    public app.model.WebPortal getCustomer() {
        return getWebPortal();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoginResult)) {
            return false;
        }
        LoginResult other = (LoginResult) o;
        // Reads the salt field directly, not getSalt, so comparing never creates a salt; a result
        // whose salt was made by getSalt no longer equals a copy that was never asked for one.
        return id == other.id && success == other.success && currentlyActive == other.currentlyActive
                && usingPin == other.usingPin && Objects.equals(user, other.user)
                && Objects.equals(token, other.token) && Objects.equals(password, other.password)
                && Objects.equals(key, other.key) && Objects.equals(salt, other.salt)
                && Objects.equals(deviceId, other.deviceId) && Objects.equals(webPortal, other.webPortal);
    }

    @Override
    public int hashCode() {
        // Hashes only id, user and token, which equal results share, so the hash agrees with
        // equals.
        return Objects.hash(id, user, token);
    }
}
