/*
 * Narrows NotificationBaseScreen to screens with a header shadow and the notifications badge, no
 * network fetch and no help items, so no help icon appears.
 */
package app.screen;

import java.util.List;

public abstract class SimpleNotificationScreen
        extends NotificationBaseScreen {
    @Override
    public void fetchNotifications() {
    }

    @Override
    public List getExtraItems() {
        return null;
    }

    public SimpleNotificationScreen(
            BaseScreen parent, LeftButtonType leftType, String title) {
        super(parent, leftType, title, true);
    }
}
