/*
 * An ActivityException that may also hold a detail string and a RequestParams context, both set
 * after construction; its constructors forward a message, or a key and message with an optional
 * cause, to the superclass.
 */
package app.error;

import app.errors.ActivityException;

import request.RequestParams;

public class AppException extends ActivityException {

    private String detail;
    private RequestParams context;

    public AppException(String message) {
        super(message);

    }

    public void setDetail(String message) {
        this.detail = message;
    }

    public void setContext(RequestParams context) {
        this.context = context;
    }

    public AppException(String key, String message) {
        super(key, message);

    }

    public AppException(String key, String message, Throwable cause) {
        super(key, message, cause);

    }
}
