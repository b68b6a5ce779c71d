/*
 * Loads one notification's details in the background and renders them into the panel. load posts
 * the notification id, parses the reply and copies id, date and image from the requested
 * notification. onResult then adds the title and, when the body is non-blank, an image fetched
 * from the body through ImageLoader. The image starts as a blank square placeholder, and a
 * separate thread polls until the loader's data changes, then swaps in the real bitmap on the UI
 * thread; it gives up if the detail screen is no longer active.
 */
package app.loaders;

import app.dashboard.SizedLabel;

import app.screens.NotificationDetailScreen;

import java.util.Map;

import api.parser.NotificationParser;

import request.RequestParams;

import ui.Bitmap;
import ui.Container;
import ui.ImageLoader;
import ui.UiDispatcher;
import app.ui.Icon;

import async.AsyncPanel;

import layouts.BorderLayout;

import app.text.TimeScaleHelper;

import app.model.Notification;

import network.HttpClient;

import app.screen.BaseScreen;

/**
 * @see NotificationDetailScreen
 */
public class NotificationLoader  extends AsyncPanel {

    private Container showNotificationContent(final Notification notification, Container notificationPanel) {
        try {
            if (notification.getBody() != null && !"".equals(notification.getBody().trim())) {
                int width = UiDispatcher.getInstance().getWidth();
                // The placeholder is a square 80% of the screen width, so 1080 px gives 864 x 864.
                int imageWidth = (int)(width*0.8d);

                Container imageContainer = new Container(BorderLayout.create());
                notificationPanel.add(imageContainer);
                imageContainer.getStyle().setSpacing(4);

                Icon src = Icon.fromBitmap(Bitmap.create(imageWidth, imageWidth), false);
                final ImageLoader loader = ImageLoader.create(src, "notification_" + notification.getId(), notification.getBody(), new ImageLoader.Resizer() {
                    @Override
                    public boolean isFixedSize() {
                        return false;
                    }

                    @Override
                    public Icon resize(Icon bm, Icon w) {
                        int avalWidth = w.getWidth();
                        int imageWidth = bm.getWidth();
                        // Only images wider than the available width shrink, keeping their aspect
                        // ratio: 1000 x 500 into 400 gives a ratio of 0.4 and 400 x 200. Narrower
                        // images are returned unchanged.
                        if (imageWidth > avalWidth) {
                            double ratio = (double) avalWidth / (double) imageWidth;
                            bm = bm.scale(w.getWidth(), (int) (bm.getHeight() * ratio));
                        }
                        return bm;
                    }
                });

                // The polling thread is started before the loader and detects completion by
                // comparing the loader's data with the placeholder's data.
                new Thread(() -> waitAndShowImage(loader, src, imageContainer)).start();

                loader.start();
                imageContainer.add("Center", src);
                imageContainer.getStyle().setAlignment((byte) 2);
                imageContainer.getStyle().setMarginLeft(3);
            }

            SizedLabel contentTitle = new SizedLabel(notification.getTitle(),"BlueLabel");
            TimeScaleHelper.applyTimeScale(15f, contentTitle);
            notificationPanel.add(contentTitle);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private void waitAndShowImage(ImageLoader imageLoader, Icon src, Container imageContainer) {
        // wait for change
        while (imageLoader.getData()==src.getData()) {
            try {
                // wait
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                // An interrupt ends the polling thread with a RuntimeException, so the image is
                // never swapped in.
                throw new RuntimeException(ex);
            }

            // if screen is not active stop loading
            if (!((NotificationDetailScreen) screen).isActive()) return;
        }
        // invoke changes in UIDispatcher
        UiDispatcher.getInstance().runLater(() -> {
            setCenterImage(imageContainer, imageLoader);
        });
    }

    private static void setCenterImage(Container source, ImageLoader imageLoader) {
        source.removeAll();
        // Decodes the whole downloaded byte array into a new bitmap that replaces the placeholder.
        source.add("Center", Bitmap.fromBytes(imageLoader.getData(), 0, imageLoader.getData().length));
        source.revalidate();
    }

    protected Notification fetchNotificationContent(Notification notification) {
        try {
            HttpClient httpClient = new HttpClient();

            RequestParams parameters = new RequestParams();
            parameters.put("notificationId", notification.getId());
            Map response = httpClient.post("https://portal.example/".concat("v2/web-portal-api-web/rest/members/v2/fetchNotificationContentById"), parameters);
            NotificationParser parser = new NotificationParser();
            Notification newNotification = parser.parseNotificationDetails(response);
            // Id, date and image come from the requested notification, overriding whatever the
            // parser set.
            newNotification.setId(notification.getId());
            newNotification.setDate(notification.getDate());
            newNotification.setImage(notification.getImage());
            return newNotification;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a null parse result hitting setId, returns null, which
            // showNotification then ignores.
            return null;
        }
    }

    @Override
    protected void onResult(Object result, BaseScreen screen, Container panel) {
        showNotification((Notification) result, (NotificationDetailScreen) screen, panel);
    }

    @Override
    protected Object load(Object currentRequest) {
        return fetchNotificationContent((Notification) currentRequest);
    }

    @Override
    protected String getLoadingMessage() {
        return localization.Localizer.getInstance().getString("loading", "Loading");
    }


    protected void showNotification(Notification notification, NotificationDetailScreen screen, Container notificationPanel) {
        if (notification == null) return;
        showNotificationContent(notification, notificationPanel);
    }
}
