/*
 * Sends an HTTP request whose body is an optional byte payload and reports failures to a
 * StatusCallback as string status codes. An error response passes the HTTP response code itself as
 * the status. An exception is attached as the cause of the caller-supplied SimpleAppException, and
 * "0300" is then reported for I/O failures or "0100" for anything else.
 */
package network;

import java.io.IOException;
import java.io.OutputStream;

import app.error.SimpleAppException;

import callback.StatusCallback;

import net.HttpRequest;

class PayloadRequest extends HttpRequest {
    final HttpClient httpClient;
    final byte[] payload;
    final StatusCallback callback;
    final SimpleAppException exception;

    PayloadRequest(HttpClient httpClient, String URL, boolean isReadResponse, byte[] payload, StatusCallback callback, SimpleAppException exception) {
        super(URL, isReadResponse);
        this.httpClient = httpClient;
        this.payload = payload;
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    protected void onErrorResponse(int responseCode, String message) {
        callback.onStatus(String.valueOf(responseCode));
    }

    @Override
    protected void onException(Exception exception) {
        // Because the caller supplied this exception object, the recorded cause is visible to it
        // after the failure.
        this.exception.initCause(new Exception("Invalid connection exception.", exception));
        // I/O failures and other failures are reported with different status codes
        if (exception instanceof IOException) {
            callback.onStatus("0300");
        } else {
            callback.onStatus("0100");
        }
    }

    @Override
    protected void writeBody(OutputStream os) throws IOException {
        // With a null payload, nothing is written and the body is empty.
        if (payload != null) {
            os.write(payload);
        }
    }
}
