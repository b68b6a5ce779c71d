/*
 * Builds a screen frame with a header bar over subclass content, and keeps a notification badge in
 * that header up to date. createForm first asks the subclass for content through addContent, then
 * builds the top bar from the two button types and getExtraItems, and stacks the frame with two
 * overlay containers. Badge updates go from a new thread through callSerially to
 * renderNotificationBadge, which reads the unread count from the shared ItemStore and draws only
 * while this screen is current. BaseScreen's push and pop rebuild the title through updateHeader
 * and onEmpty, so titlePanel must exist, meaning create has run, before either is called.
 */
package app.screen;

import app.dashboard.MainMenu;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;
import errors.RequestException;
import app.help.HelpTooltip;
import app.menu.MenuScreen;
import app.model.Notification;
import request.RequestParams;
import app.screens.NotificationsScreen;
import app.stations.ItemStore;
import app.text.TimeScaleHelper;

import api.parser.NotificationParser;

import com.lorvetro.cms.AppPreferences;

import network.HttpClient;

import app.ui.Canvas;
import ui.Bitmap;
import ui.Container;
import ui.UiDispatcher;
import app.ui.Icon;
import app.ui.Font;
import ui.Form;

import events.Event;

import app.layouts.OverlayLayout;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class NotificationBaseScreen extends BaseScreen {
    /**
     * Picks the left header icon in createTopBar: MENU_BUTTON opens a menu chosen by user
     * position, BACK_BUTTON returns to the parent, and NIS_INFO shows an icon with no click
     * handler.
     */
    public enum LeftButtonType {
        MENU_BUTTON,
        BACK_BUTTON,
        NIS_INFO
    }

    /**
     * Picks the right side of the header: CLOSE returns to the parent with the from-left
     * transition, and NOTIFICATIONS adds the badge panel and starts a fetch.
     */
    public enum RightButtonType {
        NOTIFICATIONS,
        CLOSE
    }

    protected String title;
    protected LeftButtonType leftButtonType;
    protected RightButtonType rightButtonType;
    private boolean shadow;

    /**
     * Stays null when the right button is CLOSE, which turns every badge render into a no-op.
     */
    private Container notificationsPanel;
    protected Container headerPanel;
    /**
     * Centered wrapper whose single child, the header from createHeader, is replaced by
     * updateHeader and onEmpty; null until createTopBar runs.
     */
    private Container titlePanel;
    /**
     * Overlay layer that receives the help tooltip in toggleHelpTooltip.
     */
    private Container topSpacer;
    /**
     * Same Container object as overlayContainer, so content added under either name shows in one
     * place.
     */
    protected Container actionPanel;
    /** The same overlay layer as actionPanel, under the name the pay-at-pump home uses. */
    protected Container overlayContainer;

    protected Container contentPanel;
    /**
     * renderNotificationBadge compares this with the current screen, and the notifications screen
     * receives it as its parent.
     */
    protected BaseScreen selfScreen;
    protected ScalableIcon noNotificationsIcon;
    /**
     * Set only for MENU_BUTTON headers, so getMenuIcon returns null for the other types.
     */
    private ScalableIcon menuIcon;
    /**
     * The open help tooltip, or null; its registered callback resets it so the next help click
     * builds a new one.
     */
    private HelpTooltip helpTooltip;

    /**
     * The badge and the notifications screen need selfScreen, which both constructors set (the
     * report chooser uses the five-argument one with the notifications badge).
     */
    public NotificationBaseScreen(BaseScreen parent, LeftButtonType leftType,
                                  String title, boolean shadow) {
        // Fixes the right side to the notifications badge; the five-argument constructor has
        // already set selfScreen to this.
        this(parent, leftType, title, RightButtonType.NOTIFICATIONS, shadow);
        this.selfScreen = this;
    }

    public NotificationBaseScreen(BaseScreen parent, LeftButtonType leftType,
                                  String title, RightButtonType rightType, boolean shadow) {
        super(parent);
        this.selfScreen = this;
        this.title = title;
        // Null types fall back to the menu button and the notifications badge, so the switches in
        // createTopBar always find a case.
        leftButtonType = leftType == null ? LeftButtonType.MENU_BUTTON : leftType;
        rightButtonType = rightType == null ? RightButtonType.NOTIFICATIONS : rightType;
        this.shadow = shadow;
        // Loads the badge background into the shared preferences only when none is stored yet.
        if (AppPreferences.getInstance().getNotificationBackground() == null) {
            AppPreferences.getInstance().setNotificationBackground(
                    app.resources.ResourceLoader.getInstance().getImage("notification_number_background.png"));
        }
    }

    @Override
    public void onPushFirst(String screen) {
        // push calls onTopChanged right after this for the first screen, so the header is rebuilt
        // twice then.
        onTopChanged(screen);
    }

    @Override
    public void onTopChanged(String top) {
        // Shows the new history top as title with the loading indicator; fails on a null
        // titlePanel if called before createForm built the top bar.
        updateHeader(top, true);
    }

    public Container createHeader(boolean isLoading, String customTitle) {
        Container headerTitleWrapper = new Container(new r1.BoxLayout(r1.BoxLayout.X_AXIS));
        if (isLoading) {
            Container loadingWrapper = new Container(new layouts.FlowLayout(ui.Component.CENTER, ui.Component.CENTER));
            widgets.ProgressHeader loadingIndicator = createLoadingIndicator();
            loadingWrapper.add(loadingIndicator);
            headerTitleWrapper.add(loadingWrapper);
        }

        // Null or empty falls back to the screen title, then to an empty string; onEmpty passes ""
        // and gets the constructor's title back.
        if (customTitle == null || "".equals(customTitle)) {
            customTitle = title;
            if (customTitle == null) {
                customTitle = "";
            }
        }
        SizedLabel headerTitle = new SizedLabel(customTitle, "LoginHeaderText");
        TimeScaleHelper.applyFontSize(22.0F, headerTitle);
        headerTitleWrapper.add(headerTitle);

        return headerTitleWrapper;
    }

    public Container createTopBar() {
        ScalableIcon leftBarComponent = null;
        // leftButtonType is never null after the constructor and each value has a case, so
        // leftBarComponent is always set before it goes West.
        switch (leftButtonType) {
            case MENU_BUTTON:
                leftBarComponent = new ScalableIcon("mainMenuIcon.png");
                leftBarComponent.getAllStyles().setMarginUnit((byte) 2);
                leftBarComponent.getAllStyles().setMarginLeft(2f);
                leftBarComponent.getAllStyles().setMarginRight(2f);
                menuIcon = leftBarComponent;

                leftBarComponent.addActionListener(event -> NotificationBaseScreen.onMenuClicked(event));
                break;
            case BACK_BUTTON:
                leftBarComponent = new ScalableIcon("login_back_icon.png");
                leftBarComponent.setUIID("LoginBackIcon");
                leftBarComponent.addActionListener(event -> onBackClicked(event));
                break;
            case NIS_INFO:
                leftBarComponent = new ScalableIcon("nis-logo-activation-menu-info-icon.png");
                leftBarComponent.setUIID("LoginBackIcon");
                break;
        }

        Container rightWrapper = new Container(new r1.BoxLayout(r1.BoxLayout.X_AXIS), "NoPaddingNoMarginNoBackground");

        // The help icon appears only for a non-empty list; its click runs onBeforeRefresh, then
        // toggles the tooltip on the UI thread.
        if (getExtraItems() != null && !getExtraItems().isEmpty()) {
            ScalableIcon questionMark = new ScalableIcon("header-help-icon.png", true);
            rightWrapper.add(layouts.FlowLayout.encloseIn(questionMark));
            questionMark.addActionListener(event -> onHelpClicked(this, event));
        }

        switch (rightButtonType) {
            case CLOSE:
                ScalableIcon rightBarComponent = new ScalableIcon("login_right_close_activity.png");
                rightBarComponent.setUIID("LoginBackIcon");
                rightWrapper.add(rightBarComponent);
                rightBarComponent.addActionListener(event -> NotificationBaseScreen.this.onCloseClicked(event));
                break;
            case NOTIFICATIONS:
                // The panel starts empty; the bell icon appears once a badge render places it.
                notificationsPanel = createNotificationsPanel();
                rightWrapper.add(notificationsPanel);
                // Runs on its own thread because fetchNotifications waits for the HTTP response.
                new Thread(() -> {
                    refreshNotifications();
                }).start();
                break;

        }

        // A BorderLayout row with the left icon West, the title Center and the right icons East,
        // with the optional shadow below it.
        headerPanel = new Container(r1.BoxLayout.y());
        headerPanel.setUIID("NoPaddingNoMarginNoBackground");
        Container headerContent = new Container(new layouts.BorderLayout());
        headerPanel.add(headerContent);
        titlePanel = layouts.FlowLayout.encloseCenter(createHeader(false, title));
        headerContent.add("West", leftBarComponent).add("Center", titlePanel)
                .add("East", layouts.FlowLayout.encloseIn(rightWrapper));

        if (shadow) {
            Container headerShadow = new Container(
                    new r1.BoxLayout(r1.BoxLayout.Y_AXIS), "ActivityWithButtonsHeaderBottomShadow");
            headerPanel.add(headerShadow);
        }

        return headerPanel;
    }

    public void fetchNotifications() {
        Logger.debug("********* NOTIFICATION BASE ACTIVITY");
        HttpClient httpClient = new HttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("notificationTypeId", "0");
        String url = "https://portal.example/"
                .concat("v2/web-portal-api-web/rest/members/v3/fetchNotificationsForClient");
        Map notificationsResponse = httpClient.request(url, requestParams);
        NotificationParser notificationParser = new NotificationParser();
        ArrayList notificationDtoList = notificationParser.parseNotifications(notificationsResponse);
        // The parsed list replaces the shared items that countUnreadNotifications reads for the
        // badge of any screen of this type.
        ItemStore.getInstance().setItems(notificationDtoList);
    }

    public ScalableIcon getMenuIcon() {
        return menuIcon;
    }

    @Override
    public void runOnBackground() {
        // BaseScreen calls this at the end of navigateBack, so each showing closes an open help
        // tooltip and redraws the badge before the base refresh thread starts.
        UiDispatcher.getInstance().callSerially(() -> closeHelpTooltip());
        scheduleBadgeRender();
        super.runOnBackground();
    }

    /**
     * createForm calls this before the top bar is built, so on the first create headerPanel,
     * titlePanel and notificationsPanel are still null here.
     */
    protected abstract void addContent(Container wrapper);

    /**
     * Help steps for the tooltip; null or empty hides the help icon. createTopBar and
     * toggleHelpTooltip each call it.
     */
    public abstract List getExtraItems();

    @Override
    protected Form createForm() {
        // Sets the inherited form field directly; create then assigns the same returned Form to it
        // again.
        form = new Form(new layouts.BorderLayout(layouts.BorderLayout.CENTER_BEHAVIOR_SCALE));
        Form wrapper = new Form(new layouts.BorderLayout(layouts.BorderLayout.CENTER_BEHAVIOR_SCALE));
        wrapper.setUIID("ActivityBackground");
        wrapper.setScrollVisible(false);
        contentPanel = new Container(new layouts.BorderLayout(layouts.BorderLayout.CENTER_BEHAVIOR_SCALE));
        contentPanel.setUIID("NoPaddingNoMarginNoBackground");
        contentPanel.removeAll();
        addContent(contentPanel);
        wrapper.add("Center", contentPanel);
        wrapper.add("North", createTopBar());
        topSpacer = new Container(new OverlayLayout());
        // wrapper, topSpacer and actionPanel are passed to the overlay layout in that order.
        actionPanel = overlayContainer = new Container(new OverlayLayout());
        form.add("Center", OverlayLayout.encloseIn(wrapper, topSpacer, actionPanel));

        return form;
    }

    /**
     * Hook run on a help-icon click before the tooltip is toggled; does nothing here.
     */
    protected void onBeforeRefresh() {
    }

    @Override
    public void onEmpty() {
        // Runs when pop empties the history: the loading indicator goes and the constructor's
        // title returns through the empty-title fallback.
        titlePanel.removeAll();
        titlePanel.add(createHeader(false, ""));
        titlePanel.revalidate();
    }

    private void closeHelpTooltip() {
        if (this.helpTooltip != null) {
            this.helpTooltip.close();
        }
    }

    private static void onMenuClicked(Event event) {
        // Only MANAGER and DRIVER are handled; any other position makes the click do nothing.
        switch (AppPreferences.getInstance().getUserPosition()) {
            case MANAGER:
                new MainMenu();
                break;
            case DRIVER:
                new MenuScreen();
                break;
        }
    }

    private void onBackClicked(Event event) {
        // Without a parent nothing happens. A parent with a built form is shown again via
        // showBack; otherwise showFrom creates it first.
        if (parent != null) {
            if (parent.getForm() != null) {
                parent.navigateBack(BaseScreen.Direction
                        .FROM_RIGHT);
            } else {
                parent.showFrom(BaseScreen.Direction.FROM_RIGHT);
            }
        }
    }

    private void onHelpClicked(BaseScreen screen, Event event) {
        onBeforeRefresh();
        UiDispatcher.getInstance().callSerially(() -> toggleHelpTooltip(screen));
    }

    private void onCloseClicked(Event event) {
        // Same path as onBackClicked, but FROM_LEFT makes navigateBack call show instead of
        // showBack.
        if (parent != null) {
            if (parent.getForm() != null) {
                parent.navigateBack(BaseScreen.Direction.FROM_LEFT);
            } else {
                parent.showFrom(BaseScreen.Direction.FROM_LEFT);
            }
        }
    }

    private void refreshNotifications() {
        try {
            // Renders first from the items already stored, then again after the fetch replaces
            // them; if the fetch throws, the second render is skipped and the error only logged.
            scheduleBadgeRender();
            fetchNotifications();
            scheduleBadgeRender();
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Takes its arguments in the reverse order of updateHeader.
     */
    public void setHeaderText(String customTitle, boolean isLoading) {
        updateHeader(customTitle, isLoading);
    }

    public void updateHeader(String customTitle, boolean isLoading) {
        titlePanel.removeAll();
        titlePanel.add(createHeader(isLoading, customTitle));
        titlePanel.revalidate();
    }

    private void onNoNotificationsClicked(Event event) {
        new NotificationsScreen(selfScreen).show();
    }

    public void scheduleBadgeRender() {
        if (notificationsPanel == null) {
            return;
        }

        renderBadgeAsync(notificationsPanel);
    }

    private int countUnreadNotifications() {
        // Null or empty gives 0; each element is cast to Notification and only status 1 counts,
        // e.g. statuses 1, 0, 1 give 2.
        ArrayList notificationDtoList = ItemStore.getInstance().getItems();
        int counter = 0;

        if (notificationDtoList != null && !notificationDtoList.isEmpty()) {

            for (Notification notification : (ArrayList<Notification>) notificationDtoList) {
                if (1 == notification.getStatus()) {
                    counter++;
                }
            }
        }

        return counter;
    }

    private void clearHelpTooltip() {
        this.helpTooltip = null;
    }

    private void toggleHelpTooltip(BaseScreen screen) {
        // With no tooltip open, builds one at step 0 and puts it into topSpacer; with one open,
        // closes it.
        if (helpTooltip == null) {
            helpTooltip = new HelpTooltip();
            helpTooltip.addListener(() -> clearHelpTooltip());

            try {
                helpTooltip.showStep(screen, getExtraItems(), 0);
            } catch (RequestException ex) {
                Logger.error(ex);
            }

            topSpacer.removeAll();
            topSpacer.add(this.helpTooltip);
        } else {
            this.helpTooltip.close();
        }
    }

    private void renderNotificationBadge(Container badgePanel) {
        // Runs on the UI thread and draws nothing unless this screen is current, so a render
        // queued for a screen already left is dropped; the check repeats before the font and
        // bitmap work.
        if (AppPreferences.getInstance().getCurrentScreen() != selfScreen) {
            return;
        }
        int counter = countUnreadNotifications();
        String numberString = String.valueOf(counter);
        int length = numberString.length();

        // One or two digits use 11 and three or more use 9, before scaling: 7 unread gives 11, 150
        // gives 9.
        float emSize = (length == 1 || length == 2) ? 11.0F : 9.0F;
        emSize = TimeScaleHelper.scaleFontSize(emSize);
        if (AppPreferences.getInstance().getCurrentScreen() != selfScreen) {
            return;
        }
        Font font
                = Font.createTrueType("native:MainRegular", "native:MainRegular")
                .derive(emSize, 0);
        int textWidth = font.stringWidth(numberString);
        Bitmap rawBackground = app.resources.ResourceLoader
                .getInstance().getImage("notification_number_background_test.png");
        // A square 1.6 times the font size, truncated: at emSize 11 that is 17.6, so 17 by 17,
        // with the text 1 pixel down (11 * 0.1 = 1.1).
        int size = (int) (emSize + (emSize * 0.6));
        Bitmap backgroundImage = rawBackground.scaled(size, size);
        int textTop = (int) (emSize * 0.1);

        Icon backgroundIcon = Icon.createIcon(backgroundImage, false);
        int backgroundWidth = backgroundIcon.getWidth();
        Bitmap notificationBadge = Bitmap.create(backgroundWidth,
                backgroundIcon.getHeight(), 0x00000000);
        Canvas notificationCanvas = notificationBadge.getCanvas();
        notificationCanvas.drawImage(backgroundIcon, 0, 0);
        notificationCanvas.setAlpha(255);
        notificationCanvas.setColor(0xFFFFFF);
        // Centers the text and clamps at 0 when it is wider than the background: width 17 and text
        // 12 give (17 - 12) / 2 = 2.
        int textLeft = ((backgroundWidth - textWidth) / 2);
        if (textLeft < 0) {
            textLeft = 0;
        }

        notificationCanvas.setFont(font);
        notificationCanvas.drawString(String.valueOf(counter), textLeft, textTop);

        Icon finalIcon = Icon.createIcon(notificationBadge, false);
        Container iconWrapper = new Container(new layouts.BorderLayout(),
                "NoPaddingNoMarginNoBackground");
        iconWrapper.add("Center", finalIcon);

        // The bell icon is detached from wherever the last render put it. The badge image is drawn
        // even for 0, but only a positive count overlays it at the right of the bell.
        noNotificationsIcon.remove();
        iconWrapper.remove();
        badgePanel.removeAll();

        if (counter > 0) {
            badgePanel
                    .add("Center", OverlayLayout.encloseIn(
                            noNotificationsIcon, layouts.FlowLayout.encloseRight(iconWrapper)));
        } else {
            badgePanel.add("Center", noNotificationsIcon);
        }

        badgePanel.revalidate();
    }

    private void renderBadgeOnUi(Container badgePanel) {
        // The rendering itself runs inside the task queued with callSerially.
        UiDispatcher.getInstance().callSerially(   () ->{
            renderNotificationBadge(badgePanel);
        });
    }

    private void renderBadgeAsync(Container badgePanel) {
        // The new thread's only step is to queue the render on the UI thread.
        new Thread(   () ->{
            renderBadgeOnUi(badgePanel);
        }).start();
    }

    private widgets.ProgressHeader createLoadingIndicator() {
        widgets.ProgressHeader indicator = new widgets.ProgressHeader();
        ScalableIcon icon = new ScalableIcon("loading-cursor-header.png", true);
        indicator.setImage(icon.getIcon());
        indicator.setUIID("LoadingProgressInHeader");
        return indicator;
    }

    private Container createNotificationsPanel() {
        // The bell icon is made here but not added; renderNotificationBadge places it in the
        // returned panel, and clicking it opens the notifications screen.
        noNotificationsIcon = new ScalableIcon("noNotifications.png");
        noNotificationsIcon.addActionListener(event -> onNoNotificationsClicked(event));
        Container noNotificationsPanel = new Container(new layouts.BorderLayout(),
                "NoPaddingNoMarginNoBackground");
        noNotificationsPanel.getAllStyles().setMarginUnit((byte) 1);
        noNotificationsPanel.getAllStyles().setPaddingRight(3);
        noNotificationsPanel.getAllStyles().setPaddingLeft(6);
        return noNotificationsPanel;
    }
}
