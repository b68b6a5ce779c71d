package api.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import parse.ParseContext;
import app.response.BaseResponseProcessor;
import app.text.ValueConverter;
import app.model.Notification;

public class NotificationParser extends BaseResponseProcessor {

	private ArrayList notifications;

	public NotificationParser() {
		notifications = new ArrayList();
	}//end constructor without parameters

	@Override
	protected ParseContext handleResult(Map jsonObjectHashMap, ParseContext parseContext) {
		return null;
	}

	/** method to parse all notifications */
	public ArrayList parseNotifications(Map jsonObjectHashMap){
		// Unlike parseNotification, any failure returns null rather than a partial list. This
		// includes a missing notifications key or an exception from checkSuccess.
		try{
			notifications = new ArrayList();
			checkSuccess(jsonObjectHashMap);

			ArrayList arList = (ArrayList) jsonObjectHashMap.get("notifications");
			Object arHMap;
			Notification notification;
			for (Iterator iterator = arList.iterator(); iterator.hasNext();) {
				arHMap = iterator.next();
				Map arrInnerHashMap = (Map) arHMap;
				notification = parseNotification(arrInnerHashMap);
				notifications.add(notification);
			}

		} //end try
		catch (Exception e) {
			e.printStackTrace();
			return null;
		} //end catch
		return notifications;
	} //end parseNotifications

	/**
	 * status and type code are read as ints and date as a double. A failure stops at that field,
	 * and the partly filled notification is returned.
	 */
	public Notification parseNotification(Map jsonObjectHashMap){
		Notification notification = new Notification();
		try {
			notification.setNotificationId(ValueConverter.nonNullString(jsonObjectHashMap.get("notificationId")));
			notification.setTitle(ValueConverter.nonNullString(jsonObjectHashMap.get("title")));
			notification.setShortDescription(ValueConverter.nonNullString(jsonObjectHashMap.get("shortDescription")));
			notification.setText(ValueConverter.nonNullString(jsonObjectHashMap.get("text")));
			notification.setStatus(ValueConverter.toInt(jsonObjectHashMap.get("status")));
			notification.setDate(ValueConverter.toDouble(jsonObjectHashMap.get("date")));
			notification.setNotificationTypeCode(ValueConverter.toInt(jsonObjectHashMap.get("notificationTypeCode")));
			notification.setNotificationSentId(ValueConverter.nonNullString(jsonObjectHashMap.get("notificationSentId")));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return notification;
	} //end parseNotification

	/**
	 * content and imageUrl are read from the top level of the response, in the shape the detail
	 * screen's loader shows them: the full text as the title line, the image address as the body
	 * (a blank body shows no image). Returns null when checkSuccess or a read throws.
	 */
	public Notification parseNotificationDetails(Map jsonObjectHashMap){
		Notification notification = new Notification();
		try {
			checkSuccess(jsonObjectHashMap);
			notification.setTitle(ValueConverter.nonNullString(jsonObjectHashMap.get("content")));
			notification.setText(ValueConverter.nonNullString(jsonObjectHashMap.get("imageUrl")));
			return notification;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}//end parseNotificationDetails

}
