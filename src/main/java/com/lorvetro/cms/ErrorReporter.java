/*
 * Reports an error twice: it first logs the card number and message locally, then posts them with
 * a formatted stack trace to a fixed web endpoint. A null card number or message becomes an empty
 * string. Any failure while building or posting the request is logged, not rethrown.
 */
package com.lorvetro.cms;

import logging.Logger;

import network.HttpClient;

import request.RequestParams;

public abstract class ErrorReporter {

    public static void reportError(String cardNumber, String errorMessage, Throwable ex) {
        Logger.log("Error for cardNumber: '" + (cardNumber == null ? "" : cardNumber) + "'. "
                + "Error message: '" + (errorMessage == null ? "" : errorMessage) + "'");
        Logger.error(ex);

        final HttpClient httpClient = new HttpClient();
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("cardNumber", cardNumber == null ? "" : cardNumber);
            requestParams.put("errorMessage", errorMessage == null ? "" : errorMessage);
            // The stack trace field is sent only when a throwable is given.
            if (ex != null) {
                requestParams.put("errorStacktrace", buildStackTrace(ex, 0));
            }

            httpClient.post("https://portal.example/v2/web-portal-api-web/rest/security/errorStackTrace", requestParams, false);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Recurses down the cause chain and indents each level by one more tab. For example, an
     * exception with one cause yields its own lines with no tab, then a "Cause by:" line, then the
     * cause's lines with one tab.
     */
    private static String buildStackTrace(Throwable ex, int shift) {
        String shiftTab = "";
        for (int i = 0; i < shift; i++) {
            shiftTab += "\t";
        }
        StringBuffer errorStack = new StringBuffer();
        errorStack.append(shiftTab + ex.toString());
        errorStack.append("\n");
        StackTraceElement[] traces = ex.getStackTrace();
        for (int i = 0; i < traces.length; i++) {
            errorStack.append(shiftTab + traces[i].toString() + "\n");
        }
        if (ex.getCause() != null) {
            errorStack.append("Cause by:\n");
            errorStack.append(buildStackTrace(ex.getCause(), shift + 1));
        }

        return errorStack.toString();
    }
}
