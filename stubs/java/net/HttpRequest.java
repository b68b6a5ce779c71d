// Stands in for Codename One's ConnectionRequest: one HTTP request, carried out by app.io.NetworkQueue.
package net;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {

    private final String url;
    private final boolean post;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private int timeout;
    private int responseCode;
    private byte[] responseData;

    public HttpRequest(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public void addRequestHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPost() {
        return post;
    }

    public Map<String, String> getRequestHeaders() {
        return headers;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** The body of a successful reply; null after an error response or a failure, as in the framework. */
    public byte[] getResponseData() {
        return responseData;
    }

    /** Called by the queue when the reply has arrived. */
    public void setResponse(int responseCode, byte[] responseData) {
        this.responseCode = responseCode;
        this.responseData = responseData;
    }

    /** An HTTP status outside 2xx. */
    protected void onErrorResponse(int responseCode, String message) {
    }

    /** The request could not be carried out (no connection, timeout ...). */
    protected void onException(Exception exception) {
    }

    /** Writes the body of a POST. */
    protected void writeBody(OutputStream os) throws IOException {
    }

    /** Lets the queue call the hooks from another package. */
    public void fireErrorResponse(int code, String message) {
        onErrorResponse(code, message);
    }

    public void fireException(Exception exception) {
        onException(exception);
    }

    public void fireWriteBody(OutputStream os) throws IOException {
        writeBody(os);
    }
}
