/*
 * Fetches the terms-of-use text for a language code and puts it into the DisclaimerScreen's
 * viewer. load treats its argument as the language code, and onResult passes the String result to
 * applyTermsText.
 */
package app.loaders;

import app.screen.BaseScreen;

import app.screens.DisclaimerScreen;

import async.AsyncPanel;

import java.util.Map;

import localization.Localizer;

import logging.Logger;

import network.HttpClient;

import request.RequestParams;

import ui.Container;

public class TermsOfUsePanel extends AsyncPanel {

    protected void applyTermsText(String text, DisclaimerScreen screen, final Container panel) {

        screen.getDisclaimerViewer().setText(text, "");
    }

    protected String fetchTermsOfUse(String languageCode) {

        try {

            final HttpClient http = new HttpClient();

            final RequestParams params = new RequestParams();
            params.put("languageCode", languageCode);

            Map termsOfUse = http.post(
                    "https://portal.example/".concat("v2/web-portal-api-web/rest/members/v2/termsOfUse"),
                    params);

            final String success = (String) termsOfUse.get("success");

            String text = "";

            // success is matched case-insensitively, so "TRUE" also counts; any other value leaves
            // the text empty rather than causing an error.
            if (success != null && !success.isEmpty() && success.toLowerCase().equals("true")) {

                text = (String) termsOfUse.get("text");

                if (text == null) {

                    text = "";
                }
            }

            // Three outcomes: the text; an empty string when success is not true or the text is
            // missing; and null when the request fails, the response is null, or a value is not a
            // String, since each of these throws into the catch.
            return text;
        } catch (Exception e) {

            Logger.error(e);
        }

        return null;
    }

    @Override
    protected Object load(Object args) {
        return fetchTermsOfUse((String) args);
    }

    @Override
    protected void onResult(Object result, BaseScreen screen, Container panel) {
        applyTermsText((String) result, (DisclaimerScreen) screen, panel);
    }

    @Override
    protected String getLoadingMessage() {
        return Localizer.getInstance().get("loading", "Loading");
    }
}
