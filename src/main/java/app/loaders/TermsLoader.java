/*
 * Fetches the terms-of-use text for a language code and loads it as HTML into the
 * TermsOfUseActivity's browser.
 */
package app.loaders;

import java.util.Map;

import request.RequestParams;

import ui.Container;

import async.AsyncPanel;

import app.login.TermsOfUseActivity;

import network.HttpClient;

import logging.Logger;

import app.screen.BaseScreen;

public class TermsLoader extends AsyncPanel {

    @Override
    protected void onResult(Object result, BaseScreen screen, Container panel) {
        applyTermsText((String) result, (TermsOfUseActivity) screen, panel);
    }

    @Override
    protected Object load(Object currentRequest) {
        return fetchTermsOfUse((String) currentRequest);
    }

    @Override
    protected String getLoadingMessage() {
        return localization.Localizer.getInstance().getString("loading", "Loading");
    }

    protected void applyTermsText(String text, TermsOfUseActivity activity, Container panel) {
        activity.getTermsBrowser().loadHtml(text, "");
    }

    protected String fetchTermsOfUse(String languageCode) {
        try {
            HttpClient httpClient = new HttpClient();

            RequestParams parameters = new RequestParams();
            parameters.put("languageCode", languageCode);

            Map response = httpClient.post("https://portal.example/".concat("v2/web-portal-api-web/rest/members/v2/termsOfUse"), parameters);
            // A null response or a non-String success value throws here and is caught below, which
            // returns null.
            String status = (String) response.get("success");
            String termsOfUse = "";
            // Success is matched case-insensitively; an unsuccessful reply or missing text yields
            // an empty string rather than null.
            if (status != null && !status.isEmpty() && status.toLowerCase().equals("true")) {
                String responseTerms = (String) response.get("text");
                if (responseTerms != null) {
                    termsOfUse = responseTerms;
                }
            }
            return termsOfUse;
        } catch (Exception ex) {
            Logger.error(ex);
            return null;
        }
    }

}
