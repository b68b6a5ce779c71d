/*
 * Loads the notifications of one type and shows them as a list, or the screen's empty-state view
 * when there are none. load expects the type id as a String. fetchNotifications logs any exception
 * and returns null, which showNotifications treats the same as an empty list.
 */
package app.loaders;

import app.screen.BaseScreen;
import localization.Localizer;
import app.screens.NotificationsScreen;
import network.HttpClient;
import api.parser.NotificationParser;
import request.RequestParams;
import async.AsyncPanel;
import ui.Container;
import logging.Logger;
import app.dashboard.NotificationListView;

import java.util.ArrayList;
import java.util.Map;

public class NotificationsTask extends AsyncPanel
{
	public NotificationsTask()
	{
		super();
	}

	@Override
	protected void onResult(Object result, BaseScreen screen, Container c)
	{
		showNotifications((ArrayList) result, (NotificationsScreen) screen, c);
	}

	protected void showNotifications(ArrayList notificationsResult, NotificationsScreen screen, Container c)
	{
		// The container is cleared first, so each result replaces what was shown before instead of
		// adding to it.
		c.removeAll();

		if ((notificationsResult == null) || (notificationsResult.isEmpty()))
		{
			c.add(screen.createEmptyState());
		}
		else
		{
			final NotificationListView listView = new NotificationListView(notificationsResult, screen);
			c.add(listView);
			// The layout is revalidated after adding, so the new list is measured and laid out.
			listView.revalidate();
		}
	}

	@Override
	protected Object load(Object notificationTypeId)
	{
		return fetchNotifications((String) notificationTypeId);
	}

	@Override
	protected String getLoadingMessage()
	{
		return Localizer.getInstance().get("loading", "Loading");
	}

	protected ArrayList fetchNotifications(String notificationTypeId)
	{
		ArrayList notificationsResult = null;
		try
		{
			final HttpClient http = new HttpClient();
			final RequestParams params = new RequestParams();

			// The type id is sent as the notificationTypeId request parameter.
			params.put("notificationTypeId", notificationTypeId);

			final Map map = http.get("https://portal.example/"
					.concat("v2/web-portal-api-web/rest/members/v3/fetchNotificationsForClient"), params);
			final NotificationParser notParser = new NotificationParser();
			notificationsResult = notParser.parseNotifications(map);

			return notificationsResult;
		}
		catch (final Exception e)
		{
			Logger.log(e);
		}

		return null;
	}
}
