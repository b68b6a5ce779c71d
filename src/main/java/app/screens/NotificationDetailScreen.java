/*
 * Shows one notification in full and lets the user delete it. The constructor only stores the
 * notification. addContent builds the title row with a type icon and date, an empty content
 * container and a delete row; onPrepare hands that container to NotificationLoader to fill.
 * onFormReady marks the notification read on a background thread. Deleting goes through a yes/no
 * dialog whose yes handler passes this screen and the notification id to NotificationDeleter.
 */
package app.screens;

import app.dashboard.ForgetPasswordDialog;
import app.dashboard.MenuSeparator;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import app.loaders.NotificationDeleter;
import app.loaders.NotificationLoader;

import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;

import app.stations.ItemStore;

import app.text.TimeScaleHelper;
import app.text.ValueConverter;

import placement.ButtonPlacement;

import events.Event;

import network.HttpClient;

import java.util.Date;
import java.util.List;

import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;

import localization.Localizer;

import logging.Logger;

import app.model.Notification;

import request.RequestParams;

import ui.Button;
import ui.Component;
import ui.Container;
import app.ui.Icon;

public class NotificationDetailScreen extends NotificationBaseScreen {
  /**
   * Created by createDetailView and filled later by NotificationLoader in onPrepare; null until
   * the view exists.
   */
  private Container singleContentContainer;
  /**
   * The constructor reads the title before storing this field, so passing a null notification
   * throws.
   */
  private Notification notification;

  public NotificationDetailScreen(final BaseScreen parent, final Notification notification) {
    super(parent, NotificationBaseScreen.LeftButtonType.BACK_BUTTON, notification.getTitle(), true);
    this.notification = notification;
  }

  // Only notifications with status 1 are updated on the server and stored locally with status 2.
  private void markAsRead(final Notification item) {
    if (this.notification == null || item.getStatus() != 1) {
      return;
    }
    try {
      // The local store is updated only after post returns; an exception from the request is
      // logged, and the stored status is left as it was.
      final HttpClient http = new HttpClient();
      final RequestParams params = new RequestParams();
      params.put("notificationId", item.getId());
      params.putInt("deviceType", 0);
      final String url = "https://cards.example/".concat("v2/web-portal-api-web/rest/members/updateNotificationStatusForClient");
      http.post(url, params);
      ItemStore.getInstance().updateItem(item.getLocalId(), 2);
      scheduleBadgeRender();
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  private Container createDetailView() {
    final Container container = new Container(new BorderLayout());
    container.setUIID("NotificationsContentContainer");
    final Container topPanel = new Container(FlowLayout.vertical());
    topPanel.setUIID("NoPaddingNoMargin");
    topPanel.setScrollableY(true);
    topPanel.setScrollableX(true);
    final SizedLabel titleLabel = new SizedLabel(22.0f, this.notification.getTitle(), "SingleNotificationTitle");
    ScalableIcon icon;
    // Types 1 to 3 each have their own icon; type 4 and any other value share the default station
    // image.
    switch (this.notification.getType()) {
      case 1: {
        icon = new ScalableIcon("notification_type_servis_info.png");
        break;
      }
      case 2: {
        icon = new ScalableIcon("notification_type_marketing.png");
        break;
      }
      case 3: {
        icon = new ScalableIcon("notification_type_account.png");
        break;
      }
      case 4: {
        icon = new ScalableIcon("defaultPetrolStationItemImage.png");
        break;
      }
      default: {
        icon = new ScalableIcon("defaultPetrolStationItemImage.png");
        break;
      }
    }
    final Container iconContainer = new Container(FlowLayout.vertical(), "NoPaddingNoMargin");
    iconContainer.addImage(icon.getIcon());
    final Container titleRow = new Container(new BorderLayout());
    titleRow.setUIID("NotificationContent");
    titleRow.addConstrained("Center", layouts.FlowLayout.encloseCenter(titleLabel)).addConstrained("East", layouts.FlowLayout.encloseRight(iconContainer));
    topPanel.add(titleRow);
    // A null timestamp is passed on as null instead of being turned into a Date.
    final SizedLabel dateLabel = new SizedLabel(ValueConverter.formatMonthDate(this.notification.getTimestamp() == null ? null : new Date(this.notification.getTimestamp().longValue())), "BlueHeadlineCenter");
    final Container dateRow = FlowLayout.encloseCenter(dateLabel);
    // The date row sits south inside the title row, under the title and icon, not as its own entry
    // in topPanel.
    titleRow.addConstrained("South", dateRow);
    TimeScaleHelper.applyTimeScale(16.0f, dateLabel);
    topPanel.add(new MenuSeparator());
    this.singleContentContainer = new Container(FlowLayout.vertical(), "NotificationSingleContent");
    this.singleContentContainer.setScrollableY(true);
    container.addConstrained("North", topPanel);
    container.addConstrained("Center", FlowLayout.encloseVertical(this.singleContentContainer));
    final Container deleteRow = new Container(FlowLayout.horizontal(), "NoPaddingNoMarginNoBackground");
    deleteRow.getAllStyles().setMarginUnit((byte) 2);
    deleteRow.getAllStyles().setMarginTop(2);
    deleteRow.getAllStyles().setMarginBottom(2);
    final Button deleteButton = new Button("", "NoPaddingNoMarginNoBackground");
    final Component deleteIcon = new ScalableIcon("delete_notification_icon.png");
    deleteRow.add(deleteIcon);
    deleteIcon.getAllStyles().setAlignment(Component.CENTER);
    final SizedLabel deleteLabel = new SizedLabel(Localizer.getInstance().localize("delete_notification", "Delete notification"), "BlueHeadlineCenter");
    TimeScaleHelper.applyTimeScale(22.0f, deleteLabel);
    deleteRow.add(deleteLabel);
    // The delete action is on the empty-text button enclosed beside the icon-and-label row, not on
    // the label or icon.
    final Container bottomView = GridLayout.encloseIn(deleteRow, deleteButton);
    container.addConstrained("South", bottomView);
    deleteButton.addActionListener(clickEvent -> this.confirmDelete(this, clickEvent));
    return container;
  }

  /**
   * screen is this detail screen, carried through to the deleter so its load acts on this screen.
   */
  private void confirmDelete(final NotificationDetailScreen screen, final Event event) {
    final ForgetPasswordDialog dialog = new ForgetPasswordDialog(Localizer.getInstance().localize("delete_notification_confirm_message", "Are you sure that you want delete this notification?"));
    dialog.getNoButton().addActionListener(dialogEvent -> closeDialog(dialog, dialogEvent));
    dialog.getYesButton().addActionListener(dialogEvent -> this.deleteNotification(dialog, screen, dialogEvent));
    dialog.showWithTransition(0, 0, 0, 0, ButtonPlacement.NONE);
  }

  private void markReadInBackground() {
    this.markAsRead(this.notification);
  }

  private static void closeDialog(final ForgetPasswordDialog dialog, final Event event) {
    dialog.dismissAnimated();
  }

  /**
   * Dismisses the dialog before starting the delete; load gets null as its third argument.
   */
  private void deleteNotification(final ForgetPasswordDialog dialog, final NotificationDetailScreen screen, final Event event) {
    dialog.dismissAnimated();
    final NotificationDeleter deleter = new NotificationDeleter();
    deleter.load(screen, this.notification.getId(), null);
  }

  @Override
  protected void onPrepare() {
    final NotificationLoader loader = new NotificationLoader();
    loader.load(this, this.notification, this.singleContentContainer);
  }

  @Override
  protected void addContent(final Container contentPanel) {
    contentPanel.addConstrained("Center", this.createDetailView());
  }

  /**
   * Left empty, so this screen fetches no list of notifications.
   */
  @Override
  public void fetchNotifications() {
  }

  @Override
  public List getExtraItems() {
    return null;
  }

  @Override
  protected void onFormReady() {
    final Thread thread = new Thread(() -> this.markReadInBackground());
    thread.start();
  }
}
