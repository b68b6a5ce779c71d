/*
 * Fetches the list of notification types and shows each one as a tappable row with an icon and a
 * title. Tapping either the row button or the icon asks the notifications screen to load that
 * type's notifications. load logs any exception and returns null. buildNotificationList then
 * leaves the container empty, because it clears the container before checking for null.
 */
package app.loaders;

import app.screen.BaseScreen;
import events.Event;
import localization.Localizer;
import layouts.FlowLayout;
import layouts.GridLayout;
import app.screens.NotificationsScreen;
import model.ObjectItem;
import network.HttpClient;
import api.parser.ObjectListParser;
import request.RequestParams;
import async.AsyncPanel;
import app.text.TimeScaleHelper;
import ui.Button;
import ui.Container;
import logging.Logger;
import app.dashboard.NotificationListView;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import java.util.ArrayList;
import java.util.Map;

public class NotificationTypesTask extends AsyncPanel
{
	public NotificationTypesTask()
	{
		super();
	}

	/**
	 * Both handlers do the same thing and ignore the event. They are kept separate for the button
	 * and for the icon.
	 */
	private static void openNotificationFromTitle(NotificationsScreen screen, ObjectItem item, Event evt)
	{
		screen.loadNotifications(item);
	}

	private static void openNotificationFromImage(NotificationsScreen screen, ObjectItem item, Event evt)
	{
		screen.loadNotifications(item);
	}

	@Override
	protected void onResult(Object result, BaseScreen screen, Container c)
	{
		buildNotificationList((ArrayList) result, (NotificationsScreen) screen, c);
	}

	@Override
	protected String getLoadingMessage()
	{
		return Localizer.getInstance().get("loading", "Loading");
	}

	protected void buildNotificationList(ArrayList types, final NotificationsScreen screen, Container c)
	{
		// The container is cleared before the null check, so a failed fetch leaves no stale rows
		// behind.
		c.removeAll();

		if (types == null)
		{
			return;
		}

		ScalableIcon imageNotification;
		// Each iteration builds a new icon and its own lambdas. Every listener therefore captures
		// the item of its own row, even though imageNotification is declared outside the loop.
		for (ObjectItem item : (ArrayList<ObjectItem>) types)
		{
			Button notificationButton = new Button();
			notificationButton.setStyle("NoPaddingNoMarginNoBackground");
			Container cn = new Container(FlowLayout.create(), "NoPaddingNoMarginNoBackground");

			c.add(GridLayout.encloseIn(notificationButton, cn));

			final SizedLabel titleLabel = new SizedLabel(item.getTitle(), "BlueHeadlineLeft");

			// The title is scaled from a base size of 18.
			TimeScaleHelper.applyTimeScale(18f, titleLabel);

			// icon shrunk to 70% of its image size
			imageNotification = NotificationListView.notificationIcon(item.getIconId());
			// An image of 40×30 gives a 28×21 icon, because the int cast drops the fraction.
			imageNotification.setSize((int) (imageNotification.getImage().getWidth() * 0.7), (int) (imageNotification.getImage().getHeight() * 0.7));

			cn.add(imageNotification);
			cn.add(FlowLayout.wrap(titleLabel));

			notificationButton.addActionListener((evt) ->
			{
				openNotificationFromTitle(screen, item, evt);
			});

			imageNotification.addActionListener((evt) ->
			{
				openNotificationFromImage(screen, item, evt);
			});
		}
	}

	@Override
	protected ArrayList load(Object parameter)
	{
		ArrayList notificationTypes = null;

		try
		{
			final HttpClient http = new HttpClient();
			final RequestParams params = new RequestParams();
			// The request is a GET with an empty parameter set.
			final Map map = http.get("https://portal.example/"
					.concat("v2/web-portal-api-web/rest/members/fetchNotificationTypes"), params);

			final ObjectListParser parser = new ObjectListParser();
			notificationTypes = parser.parseObjects(map);

			return notificationTypes;

		}
		catch (final Exception e)
		{
			Logger.log(e);
		}

		return null;
	}
}
