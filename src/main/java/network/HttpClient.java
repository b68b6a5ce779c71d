package network;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import api.ApiException;
import api.NetworkException;
import api.UnauthorizedException;
import app.auth.RefreshTokenRequest;
import app.error.SimpleAppException;
import com.lorvetro.cms.AppPreferences;
import app.io.JsonParser;
import app.io.NetworkQueue;
import params.RequestFailedException;
import request.RequestParams;

/**
 * The app's client of the portal API. Every call is a blocking POST of the JSON body to the full
 * URL and returns the reply object as a Map (objects as maps, arrays as lists, numbers as Double),
 * with the raw body under "_originalResponseBytes_" for the response cache. A reply whose
 * "success" is not "true" is returned as it is: the callers read its errorCode.
 * <p>
 * Failures are thrown unchecked: a request that could not be carried out as NetworkException
 * (its cause chain holds what went wrong), HTTP 401 as UnauthorizedException, any other HTTP error
 * status as RequestFailedException, and a reply that is not a JSON object as ApiException.
 * <p>
 * The boolean of the three-argument forms says whether an unauthorized answer may renew the
 * session and repeat the request once; security calls (logon, error reports) pass false.
 */
public class HttpClient {

    public static final String ORIGINAL_RESPONSE_BYTES = "_originalResponseBytes_";

    private static final int TIMEOUT = 30000;

    public Map<String, Object> post(String url, RequestParams params) {
        return post(url, params, true);
    }

    public Map<String, Object> post(String url, RequestParams params, boolean renewSession) {
        final String[] status = new String[1];
        SimpleAppException failure = new SimpleAppException("Request failed: " + url);
        byte[] payload = params == null ? null : params.toString().getBytes(StandardCharsets.UTF_8);
        PayloadRequest request = new PayloadRequest(this, url, true, payload, s -> status[0] = s, failure);
        request.addRequestHeader("Content-Type", "application/json");
        request.setTimeout(TIMEOUT);
        NetworkQueue.getInstance().addToQueueAndWait(request);

        if (status[0] != null) {
            if ("0300".equals(status[0]) || "0100".equals(status[0])) {
                NetworkException e = new NetworkException("Could not reach the server: " + url);
                e.initCause(failure);
                throw e;
            }
            if ("401".equals(status[0])) {
                if (renewSession && renewSession()) {
                    return post(url, params, false);
                }
                throw new UnauthorizedException("Unauthorized: " + url);
            }
            throw new RequestFailedException("HTTP " + status[0] + ": " + url);
        }

        byte[] body = request.getResponseData();
        Map<String, Object> reply;
        try {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.startsWith("{")) {
                throw new ApiException("not a JSON object");
            }
            reply = new JsonParser().parseJSON(new InputStreamReader(new ByteArrayInputStream(body), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new ApiException("Invalid response from " + url + ": " + e.getMessage());
        }
        reply.put(ORIGINAL_RESPONSE_BYTES, body);
        return reply;
    }

    /**
     * Renews an expired session. Only a driver holds tokens to renew it with; the driver's token
     * refresh (app.auth.RefreshTokenRequest) gets a new token pair and session.
     */
    private boolean renewSession() {
        return AppPreferences.getInstance().getHelper().getRefreshToken() != null
                && new RefreshTokenRequest().refreshToken();
    }

    public Map<String, Object> get(String url, RequestParams params) {
        return post(url, params);
    }

    public Map<String, Object> request(String url, RequestParams params) {
        return post(url, params);
    }

    public Map<String, Object> send(String url, RequestParams params) {
        return post(url, params);
    }

    public Map<String, Object> postCached(String url, RequestParams params, boolean renewSession) {
        return post(url, params, renewSession);
    }

    public Map<String, Object> request(String url, RequestParams params, boolean renewSession) {
        return post(url, params, renewSession);
    }

    public Map<String, Object> send(String url, RequestParams params, boolean renewSession) {
        return post(url, params, renewSession);
    }
}
