/*
 * Refreshes the stored session tokens with one blocking HTTP call and reports whether it worked.
 * refreshToken builds a parameter set from the stored access and refresh tokens and the session
 * language, and posts it as the request body. It waits on the network queue, parses the reply as
 * JSON and checks its success flag. It then passes the map through RefreshTokenProcessor and saves
 * the new tokens and terms version in AppPreferences. Any failure along this path is logged or
 * swallowed and returns false, so callers only see true once the new tokens have been stored.
 */
package app.auth;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;

import com.lorvetro.cms.AppPreferences;

import app.response.BaseResponseProcessor;

import request.RequestParams;

import app.auth.processing.RefreshTokenProcessor;

import api.ApiException;

import app.auth.model.RefreshTokenResponse;

import context.AppContext;

import logging.Logger;
import net.HttpRequest;
import app.io.JsonParser;
import app.io.NetworkQueue;

public class RefreshTokenRequest {

    private String tag = "DriverRefreshTokenRequest";

    public boolean refreshToken() {
        final RequestParams params = new RequestParams();
        try {
            params.put("accessToken", AppPreferences.getInstance().getHelper().getAccessToken());
            params.put("refreshToken", AppPreferences.getInstance().getHelper().getRefreshToken());
            // A missing session or language only drops languageId, and the tokens are still sent.
            try {
                String languageId = AppContext.getInstance().session.getLanguage().getLanguageId();
                if (languageId != null) {
                    params.put("languageId", languageId);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        } catch (Exception e) {
            // If reading the stored tokens throws, the request still goes out with whatever
            // parameters were already put.
            e.printStackTrace();
        }

        final HttpRequest request = new HttpRequest("https://portal.example/v2/web-portal-api-web/rest/security/refreshToken", true) {
            @Override
            protected void onErrorResponse(int responseCode, final String message) {
                Logger.log(tag+"Code: " + responseCode + " message: " + message);
            }

            @Override
            protected void onException(final Exception err) {
                Logger.logError(err);
            }

            @Override
            protected void writeBody(OutputStream output) throws IOException {
                // The body is the text form of params, encoded as UTF-8.
                output.write(params.toString().getBytes("UTF-8"));
            }
        };
        request.addRequestHeader("Content-Type", "application/json");
        request.setTimeout(15000);
        // The response data is read straight after this call, so it must return only once the
        // request has finished.
        NetworkQueue.getInstance().addToQueueAndWait(request);
        try {
            InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(request.getResponseData()));
            JsonParser parser = new JsonParser();
            Map json = parser.parseJSON(reader);
            if (json == null || "".equals(json)) {
                Logger.log(tag+" Not exists response from the refresh token api.");
                return false;
            }
            if (json.get("success") == null) {
                Logger.log(tag+" Not exists response from the refresh token api.");
                return false;
            }
            // The flag is compared through toString, so a Boolean true and the string "true" both
            // pass.
            if (!json.get("success").toString().equals("true")) {
                Logger.log(tag+" Success status is false from the refresh token api.");
                return false;
            }

            BaseResponseProcessor responseProcessor = new RefreshTokenProcessor();
            RefreshTokenResponse response = null;
            try {
                // On ApiException the method returns false without logging, and the stored tokens
                // stay unchanged.
                response = (RefreshTokenResponse) responseProcessor.process(json, new RefreshTokenResponse());
            } catch (ApiException aex) {
                return false;
            }
            // Tokens are saved before the terms version, so they persist even if reading the terms
            // throws afterwards.
            AppPreferences.getInstance().getHelper().setTokens(response);
            // A null version leaves the previously stored terms version in place.
            if (response.getTerms().getVersion() != null) {
                AppPreferences.getInstance().setTosVersion(response.getTerms().getVersion());
            }
            Logger.logAtLevel("REFRESH_TOKEN new access and refresh tokens stored", 1);
            return true;
        } catch (Exception err) {
            Logger.logError(err);
       return false;
        }
    }
}
