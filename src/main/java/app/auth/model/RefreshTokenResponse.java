package app.auth.model;

import parse.ParseContext;

/**
 * The reply to refreshing a driver's tokens: the new access and refresh tokens and the current
 * terms of use.
 */
public class RefreshTokenResponse extends ParseContext {

    /** The terms of use the server currently asks for; version is null when the reply had none. */
    public static class Terms {

        private final Double version;

        public Terms(Double version) {
            this.version = version;
        }

        public Double getVersion() {
            return version;
        }
    }

    private String accessToken;
    private String refreshToken;
    private Terms terms = new Terms(null);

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

    public Terms getTerms() {
        return terms;
    }

    public void setTerms(Terms terms) {
        this.terms = terms;
    }
}
