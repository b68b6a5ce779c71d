/*
 * Deletes a notification on the portal and, after a confirmed deletion, navigates back from the
 * notification detail screen. load treats its argument as the notification id and passes it to
 * deleteNotification, and onResult passes the Boolean outcome to handleDeleteResult.
 */
package app.loaders;

import app.screen.BaseScreen;

import app.screens.NotificationDetailScreen;

import async.AsyncPanel;

import api.ApiException;

import app.text.ValueConverter;

import java.util.Map;

import localization.Localizer;

import logging.Logger;

import network.HttpClient;

import request.RequestParams;

import ui.Container;
import ui.UiDispatcher;

public class NotificationDeleter extends AsyncPanel {

    protected void handleDeleteResult(Boolean success, NotificationDetailScreen screen, final Container panel) {

        // Navigation happens only for TRUE while the screen is still active and has a parent; the
        // null from a failed delete leaves the screen as it is.
        if (Boolean.TRUE.equals(success) && screen.isActive() && screen.getParent() != null) {

            // goBack is queued through callSerially rather than called directly here.
            UiDispatcher.getInstance().callSerially(() -> dismissNotification(screen));
        }
    }

    private static void dismissNotification(NotificationDetailScreen screen) {

        final BaseScreen parent = screen.getParent();

        parent.goBack();
    }

    protected Boolean deleteNotification(String notificationId) {

        try {
            final HttpClient http = new HttpClient();

            RequestParams params = new RequestParams();
            params.put("notificationId", notificationId);

            Map response = http.post("https://portal.example/".concat("v2/web-portal-api-web/rest/members/deleteNotificationById"), params);

            if (response == null) {

                throw new ApiException("Missing response for check status (response is NULL).");
            }

            // Only a success value that converts to exactly "true" counts; a missing value or
            // "false" raises ApiException, which the catch below logs and turns into a null
            // result.
            if (!"true".equals(ValueConverter.nonNullString(response.get("success")))) {

                throw new ApiException("Invalid success status. Returned is: '" + ValueConverter.nonNullString(response.get("success")) + "'.");
            }

            return Boolean.TRUE;
        } catch (Exception e) {

            Logger.error(e);
        }

        return null;
    }

    @Override
    protected Object load(Object args) {
        return deleteNotification((String) args);
    }

    @Override
    protected void onResult(Object result, BaseScreen screen, Container panel) {
        handleDeleteResult((Boolean) result, (NotificationDetailScreen) screen, panel);
    }

    @Override
    protected String getLoadingMessage() {
        return Localizer.getInstance().get("loading", "Loading");
    }
}
