package app.loaders;

import app.dashboard.NotificationSettingsPanel;

import app.screens.SettingsScreen;

import api.parser.SettingsListParser;

import java.util.ArrayList;
import java.util.Map;

import request.RequestParams;

import ui.Container;

import async.AsyncPanel;

import network.HttpClient;

import app.screen.BaseScreen;

/**
 * Asynchronously loads app settings from the web portal and renders them into a
 * {@link NotificationSettingsPanel} inside the settings screen container.
 */
public class AppSettingsLoader extends AsyncPanel {

    @Override
    protected void onResult(Object result, BaseScreen screen, Container panel) {
        addSettingsList((ArrayList) result, (SettingsScreen) screen, panel);
    }

    @Override
    protected String getLoadingMessage() {
        // A null loading text is passed through to AsyncPanel, unlike the other loaders, which
        // return a localized text.
        return null;
    }

    /**
     * Replaces the panel content with the notification settings UI built
     * from the parsed settings list.
     */
    protected void addSettingsList(ArrayList settingsList, SettingsScreen screen, Container panel) {
        // A null or empty list keeps whatever the panel already shows.
        if (settingsList == null || settingsList.isEmpty()) return;
        NotificationSettingsPanel settingsPanel = new NotificationSettingsPanel(settingsList);
        panel.removeAll();
        panel.add("Center", settingsPanel.buildView());
    }

    @Override
    protected ArrayList load(Object currentRequest) {
        try {
            HttpClient httpClient = new HttpClient();

            RequestParams parameters = new RequestParams();
            Map response = httpClient.post("https://portal.example/".concat("v2/web-portal-api-web/rest/members/v2/loadAppSettings"), parameters);
            SettingsListParser parser = new SettingsListParser();
            return parser.parseSettings(response);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
