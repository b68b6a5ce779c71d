/*
 * Renders notifications as a vertical list. Each row shows the title and short description, styled
 * differently for unread and read items, a type icon on the right, and the formatted date
 * underneath. A button placed with the row content opens the notification's detail screen using
 * the router. Rows are built from the caller's list when the view is constructed, and a separator
 * follows each row.
 */
package app.dashboard;

import app.screens.NotificationDetailScreen;
import app.screens.NotificationsScreen;

import java.util.ArrayList;
import java.util.Date;

import events.Event;
import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;
import app.model.Notification;
import ui.Button;
import ui.Component;
import ui.Container;
import app.text.TimeScaleHelper;
import app.text.ValueConverter;

public class NotificationListView extends Container {
    private NotificationsScreen router;
    /**
     * Kept from the constructor and read each time refreshNotifications runs.
     */
    private ArrayList notifications;

    public NotificationListView(ArrayList notifications, NotificationsScreen router) {
        super(FlowLayout.y());
        this.notifications = notifications;
        this.router = router;
        // Rows are built once during construction.
        refreshNotifications();
    }

    /**
     * Maps the type code to an icon, and each icon is scaled to fit: 0, 1, 2, 3 and 5 each have
     * their own image, while null, 4 and any other value get the default item image.
     */
    static public ScalableIcon notificationIcon(Integer type) {
        if (type == null) {
            return new ScalableIcon("defaultPetrolStationItemImage.png", true);
        }
        switch (type) {
            case 0:
                return new ScalableIcon("notification_type_unknown.png", true);
            case 1:
                return new ScalableIcon("notification_type_servis_info.png", true);
            case 2:
                return new ScalableIcon("notification_type_marketing.png", true);
            case 3:
                return new ScalableIcon("notification_type_account.png", true);
            case 5:
                return new ScalableIcon("settings_icon_web_notification.png", true);
            default:
                return new ScalableIcon("defaultPetrolStationItemImage.png", true);
        }
    }

    private void addNotification(Notification not) {
        Container container = new Container(FlowLayout.y());
        container.setUIID("NoPaddingNoMargin");

        SizedLabel titleLabel = new SizedLabel(not.getTitle());
        SizedLabel shortDescription = new SizedLabel(not.getShortDescription());

        // Status 1 uses the not-read styles; any other status uses the read styles and also
        // left-aligns the title.
        if (not.getStatus() == 1) {
            titleLabel.setUIID("NotificationsTitleNotRead");
            shortDescription.setUIID("NotificationsShortDescriptionNotRead");
        } else {
            titleLabel.setUIID("NotificationsTitleRead");
            titleLabel.getAllStyles().setAlignment(Component.LEFT);
            shortDescription.setUIID("NotificationsShortDescriptionRead");
        }

        TimeScaleHelper.applyTimeScale(22f, titleLabel);
        TimeScaleHelper.applyTimeScale(15f, shortDescription);

        Container text = new Container(FlowLayout.y(), "NotificationsTextContainer");
        text.add(titleLabel).add(shortDescription);

        Container cnt = new Container(new BorderLayout());
        cnt.setUIID("NotificationContent");

        ScalableIcon imageType = NotificationListView.notificationIcon(not.getType());
        Container center = new Container(new BorderLayout(), "NoPaddingNoMargin");
        center.addAt("Center", FlowLayout.encloseMiddle(text)).addAt("East", imageType);

        // The stored date is a millisecond value turned into a Date; a null date passes null to
        // formatMonthDate.
        SizedLabel date = new SizedLabel(ValueConverter.formatMonthDate(not.getDate() == null ? null : new Date(not.getDate())), "BlueHeadlineCenter");

        TimeScaleHelper.applyTimeScale(15f, date);

        Component lab = FlowLayout.encloseCenterMiddle(date);
        lab.setUIID("NotificationsDateLabel");
        center.addAt("South", lab);

        cnt.addAt(2, center);

        Button btn = new Button();
        btn.setUIID("TransparentButton");
        btn.addActionListener((ev) -> {
            openNotification(not, ev);
        });

        // The button is combined with the content in one component, and its listener opens the
        // detail screen for this notification.
        Component btnCont = GridLayout.encloseIn(cnt, btn);
        btnCont.setUIID("NoPaddingNoMarginNoBackground");
        container.add(btnCont);

        add(container);
        // A separator follows every row, including the last one.
        add(new MenuSeparator());
    }

    private void openNotification(Notification not, Event ev) {
        new NotificationDetailScreen(router, not).show();
    }

    /**
     * Appends one row for each entry without removing rows already shown; a null list adds
     * nothing.
     */
    public void refreshNotifications() {
        if (notifications == null) {
            return;
        }
        for (int i = 0; i < notifications.size(); ++i) {
            // Each entry is cast to Notification, so any other element type makes the cast fail.
            addNotification((Notification) notifications.get(i));
        }
    }
}
