/*
 * Lists notifications, optionally narrowed to one type, and offers a pop-over panel for choosing
 * that type. loadNotifications remembers the chosen type and asks NotificationsTask for the list
 * by type id. When the type panel is open, it also queues the panel's closing and the header label
 * update. Tapping the header's spacer builds the panel into listContainer and has
 * NotificationTypesTask fill it. The panel's back button and the form's back command both close it
 * through scheduleClearDetail. detailPanel and backRow are non-null only while the panel is open.
 */
package app.screens;

import app.dashboard.SizedLabel;
import app.dashboard.ScalableIcon;

import app.loaders.NotificationTypesTask;
import app.loaders.NotificationsTask;

import app.nav.BackPressHandler;

import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;
import app.screen.SimpleNotificationScreen;

import app.text.TimeScaleHelper;

import events.Event;
import app.events.SearchListener;

import java.util.ArrayList;

import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;

import localization.Localizer;

import model.ObjectItem;

import widgets.ProgressHeader;

import ui.BottomPopup;
import ui.Button;
import ui.Component;
import ui.Container;
import ui.UiDispatcher;

public class NotificationsScreen extends SimpleNotificationScreen {
    private ArrayList notificationItems = new ArrayList();
    private ProgressHeader loadingIndicator = new ProgressHeader();
    /**
     * Starts as a placeholder that addContent replaces with the scrollable list shown on screen;
     * each load targets whichever instance the field holds at call time.
     */
    private Container notificationsContainer = new Container(new BorderLayout());
    /**
     * Assigned in addContent; the type panel and its back button are added here and cleared
     * together by removeAll.
     */
    private Container listContainer;
    private SizedLabel allNotificationsLabel;
    /**
     * Non-null only while the type panel is open; the spacer and back handlers test detailPanel to
     * tell whether it is.
     */
    private Button backRow;
    private Container detailPanel;
    /** The type chosen at the top (null: all); a refresh of the screen keeps it. */
    private ObjectItem chosenType;

    public NotificationsScreen(BaseScreen parent) {
        super(parent, NotificationBaseScreen.LeftButtonType.MENU_BUTTON, Localizer.getInstance().localize(
                "notifications_header", "Notifications"));
    }

    /**
     * Removal is posted to the UI queue, so it runs on the UI thread whichever thread asks for it.
     */
    private void scheduleClearDetail() {
        UiDispatcher.getInstance().callSerially(new Runnable() {
            @Override
            public void run() {
                NotificationsScreen.this.clearDetail();
            }
        });
    }

    /**
     * Does nothing when the detail is already closed. Expects listContainer to be non-null. removeAll
     * also drops the back button and the detail wrapper added to listContainer.
     */
    private void clearDetail() {
        // A second queued close finds the detail already closed.
        if (this.detailPanel == null) {
            return;
        }
        if (this.backRow != null) {
            this.backRow.remove();
            this.backRow = null;
        }

        this.detailPanel.remove();
        this.detailPanel = null;
        this.listContainer.removeAll();
    }

    /**
     * Shows the chosen type's label in the header; a null item, or a header not yet built, leaves
     * the text unchanged.
     */
    private void updateBadge(final ObjectItem item) {
        if (item != null && this.allNotificationsLabel != null) {
            this.allNotificationsLabel.setText(item.getLabel());
        }

    }

    @Override
    protected void onPrepare() {
        this.loadNotifications(this.chosenType);
        // Back closes an open type panel first; only with no panel open does it navigate to the
        // parent screen.
        this.form.setBackCommand(new BottomPopup("back") {
            @Override
            public void actionPerformed(Event event) {
                if (NotificationsScreen.this.detailPanel != null) {
                    NotificationsScreen.this.scheduleClearDetail();
                } else {
                    (new BackPressHandler("Back",
                           NotificationsScreen.this.selfScreen,
                         NotificationsScreen.this.parent)).actionPerformed(event);
                }
            }
        });
    }

    @Override
    protected void onFormReady() {
    }

    public void loadNotifications(ObjectItem item) {
        NotificationsTask task = new NotificationsTask();
        // A null item is sent as the id "0", otherwise the item's own id string is sent.
        String idStr = null;
        this.chosenType = item;

        if (item == null) {
            idStr = "0";
        } else {
            idStr = item.getId();
        }

        task.load(this, idStr, this.notificationsContainer);

        // The label changes only when this call comes while the panel is open, as when a type is
        // picked from it. Both runnables are queued in order, so the panel closes before the label
        // changes.
        if (this.detailPanel != null) {
            this.scheduleClearDetail();
            UiDispatcher.getInstance().callSerially(new Runnable() {
                @Override
                public void run() {
                    NotificationsScreen.this.updateBadge(item);
                }
            });
        }
    }

    /**
     * Builds the empty-list message, left-aligned with padding of 2 on every side; it is returned,
     * not added, so the caller decides where it goes.
     */
    public Container createEmptyState() {
        Container container = new Container(FlowLayout.vertical(),
                "CardDataInnerContainer");
        final SizedLabel messageLabel = new SizedLabel(17.0F, Localizer.getInstance().localize(
                "notifications_no_notifications",
                "You don't have any notifications at the moment."),
                "BlueHeadline");
        container.add(messageLabel);
        messageLabel.getAllStyles().setPaddingUnit((byte) 1);
        messageLabel.getAllStyles().setPadding(2, 2, 2, 2);
        messageLabel.getAllStyles().setAlignment(Component.LEFT);
        return container;
    }

    @Override
    protected void addContent(Container contentRoot) {
        final Container contentPanel = new Container(FlowLayout.vertical(),
                "NoPaddingNoMarginNoBackground");
        final Container headerContainer = new Container(new BorderLayout(),
                "NotificationsContentContainer");
        contentPanel.add(BorderLayout.center(headerContainer));
        final SizedLabel headerLabel = new SizedLabel(Localizer.getInstance().localize("show",
                "Show"), "BlueHeadlineLeft");
        TimeScaleHelper.applyTimeScale(22.0F, headerLabel);
        headerContainer.addConstrained("West", FlowLayout.encloseMiddle(headerLabel));
        final Button filterButton = new ScalableIcon(
                "notifications_filter_icon.png");
        filterButton.setUIID("NoPaddingNoMarginNoBackground");
        Button spacer = new Button(" ");
        spacer.setUIID("NoPaddingNoMarginNoBackground");
        this.allNotificationsLabel = new SizedLabel(Localizer.getInstance().localize(
                "all_notifications", "All notifications"), "BlueHeadlineLeft");
        this.allNotificationsLabel.getAllStyles().setAlignment(Component.CENTER);
        TimeScaleHelper.applyTimeScale(18.0F, this.allNotificationsLabel);
        // The header row is a three-cell grid holding the filter icon, the current type label and
        // the invisible spacer button that opens the panel.
        final Container headerRow = GridLayout.encloseIn(FlowLayout.encloseCenter(filterButton),
                BorderLayout.center(this.allNotificationsLabel),
                BorderLayout.center(spacer));
        headerRow.setUIID("WhiteBackgroundWithShadows");
        headerContainer.addConstrained("Center", headerRow);
        this.notificationsContainer = new Container(FlowLayout.vertical());
        this.notificationsContainer.setUIID("NotificationsContentContainer");
        this.notificationsContainer.setScrollableY(true);
        this.notificationsContainer.setScrollableX(false);
        contentPanel.add(this.notificationsContainer);
        // contentPanel and listContainer share one grid at the centre; listContainer starts empty
        // and holds something only while the type panel is open.
        contentRoot.addConstrained("Center", GridLayout.encloseIn(contentPanel,
                this.listContainer = new Container(new GridLayout(),
                        "NoPaddingNoMarginNoBackground")));
        // Tapping the spacer opens the detail panel when none is open, and its inner container is
        // filled with notification types by the task.
        spacer.addActionListener(new SearchListener() {
            @Override
            public void onEvent(Event event) {
                headerRow.repaint();

                if (NotificationsScreen.this.detailPanel == null) {
                    Container detailContainer = new Container(FlowLayout.vertical(),
                            "NoPaddingNoMarginNoBackground");
                    Button colorButton = new Button();
                    colorButton.setUIID("NoPaddingNoMarginNoBackground");
                    // The panel pairs an empty colour button with the container that the types
                    // task fills.
                    NotificationsScreen.this.detailPanel = GridLayout
                            .encloseIn(FlowLayout.encloseVertical(colorButton),
                                    FlowLayout.encloseVertical(detailContainer));
                    NotificationsScreen.this.detailPanel
                            .setUIID("WhiteBackgroundWithShadows");
                    (new NotificationTypesTask()).load(NotificationsScreen.this,
                             null, detailContainer);
                } else {
                    // an open detail panel stays as it is, with its one back button
                    return;
                }

                // A new back button is made for each opening; it and the wrapped panel are the two
                // children that clearDetail's removeAll drops.
                NotificationsScreen.this.backRow = new Button("",
                        "NoPaddingNoMarginNoBackground");
                NotificationsScreen.this.backRow
                        .addActionListener(new SearchListener() {
                            @Override
                            public void onEvent(Event backEvent) {
                                NotificationsScreen.this.scheduleClearDetail();
                            }
                        });
                NotificationsScreen.this.listContainer
                        .add(NotificationsScreen.this.backRow);
                NotificationsScreen.this.listContainer
                        .add(FlowLayout.encloseVertical(NotificationsScreen.this.detailPanel));
                NotificationsScreen.this.detailPanel.getAllStyles().setBgColor(16711935);
                NotificationsScreen.this.detailPanel.getAllStyles().setBgTransparency(100);
                NotificationsScreen.this.detailPanel.getAllStyles().setMarginUnit((byte) 0);
                // The margins copy the header row's absolute position at tap time, after layout,
                // so the panel is drawn from that row.
                NotificationsScreen.this.detailPanel.getAllStyles().setMarginTop(headerRow.getAbsoluteY());
                NotificationsScreen.this.detailPanel.getAllStyles().setMarginLeft(headerRow.getAbsoluteX());
                // Revalidation is queued so it runs after this handler returns.
                UiDispatcher.getInstance().callSerially(new Runnable() {
                    @Override
                    public void run() {
                        NotificationsScreen.this.listContainer.revalidate();
                    }
                });
            }
        });
    }
}
