/*
 * Builds the side drawer menu and wires each row to a screen. createForm lays out a logo over a
 * scrollable column, then adds rows through createMenuItem and createLogoutItem, which append to
 * menuPanel and return an overlaid button that the caller gives a click handler. Most handlers
 * build a new screen with a null argument and show it; card overview and transactions first fill a
 * CardInfoBasic from values held by the preferences helper. The home rows depend on the user
 * region, and a RIGHT or RIGHT_EDGE swipe on the screen that is current at build time closes the
 * drawer through the dispatcher.
 */
package app.menu;

import app.dashboard.MenuSeparator;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import app.drawer.DrawerScreen;

import app.taldetec.TaldeTecHomeActivity;

import app.errors.ActivityException;

import app.swipe.SwipeListener;

import localization.Localizer;

import model.CardInfoBasic;

import app.screen.NotificationBaseScreen;

import app.screens.CardDetailsScreen;
import app.screens.ContactScreen;
import app.screens.DisclaimerScreen;
import app.screens.GasStationsScreen;
import app.screens.HomeScreen;
import app.screens.NotificationsScreen;
import app.screens.PriceListScreen;
import app.screens.SettingsScreen;
import app.screens.TransactionsScreen;

import com.lorvetro.cms.AppPreferences;

import ui.Button;
import ui.Component;
import ui.Container;
import ui.UiDispatcher;

import layouts.BorderLayout;
import r1.BoxLayout;
import app.layouts.OverlayLayout;

import events.Event;

public class MenuScreen extends DrawerScreen {

    /**
     * Column of menu rows and separators; createForm must create it before the first
     * createMenuItem or createLogoutItem call, since both append to it directly.
     */
    private Container menuPanel;

    /**
     * Fills a card from the number, holder, type and customer id stored by the preferences helper,
     * then shows its details screen with LeftButtonType.MENU_BUTTON; the event argument is not
     * read.
     */
    private static void openCardOverview(Event ev) {
        CardDetailsScreen cardDetailsScreen = new CardDetailsScreen(null,
                Localizer.getInstance().localize("state_overview_card", "Card state overview"),
                NotificationBaseScreen.LeftButtonType.MENU_BUTTON);

        CardInfoBasic card = new CardInfoBasic();
        card.setCardNumber(AppPreferences.getInstance().getHelper().getCardNumber());
        card.setCardHolder(AppPreferences.getInstance().getHelper().getCardHolder());
        card.setCardType(AppPreferences.getInstance().getHelper().getCardType());
        card.setCustomerId(AppPreferences.getInstance().getHelper().getCustomerId());
        cardDetailsScreen.setCard(card);
        cardDetailsScreen.show();
    }

    private static void openGasStations(Event ev) {
        GasStationsScreen gasStationsScreen = new GasStationsScreen(null);
        gasStationsScreen.show();
    }

    private static void openPrices(Event ev) {
        PriceListScreen pricesScreen = new PriceListScreen(null);
        pricesScreen.show();
    }

    /**
     * Copies only the card number and customer id, not the holder or type as openCardOverview
     * does, before showing transactions for that card.
     */
    private static void openTransactions(Event ev) {
        CardInfoBasic cardInfo = new CardInfoBasic();
        cardInfo.setCardNumber(AppPreferences.getInstance().getHelper().getCardNumber());
        cardInfo.setCustomerId(AppPreferences.getInstance().getHelper().getCustomerId());

        TransactionsScreen transactionsScreen = new TransactionsScreen(null, cardInfo,
                NotificationBaseScreen.LeftButtonType.MENU_BUTTON);
        transactionsScreen.show();
    }

    private static void openNotifications(Event ev) {
        NotificationsScreen notificationsScreen = new NotificationsScreen(null);
        notificationsScreen.show();
    }

    /**
     * Used by the swipe handler; the home handlers call closeDrawer directly instead.
     */
    private void closeMenu() {
        closeDrawer();
    }

    /**
     * Throws ActivityException for a null icon or for null or empty text. Appends the row to
     * menuPanel as a side effect, so menuPanel must exist before the first call. The caller
     * attaches the click listener to the returned button.
     */
    private Button createMenuItem(ScalableIcon icon, String text, boolean mustAddDivider) {
        if (icon == null) {
            throw new ActivityException("Missing the menu item icon.");
        }
        if (text == null || "".equals(text)) {
            throw new ActivityException("Missing text for menu item.");
        }
        Container menuItem = new Container(new BorderLayout());
        menuItem.setUIID("MenuItemWrapper");
        menuItem.getAllStyles().setMarginUnit((byte) 1);
        menuItem.getAllStyles().setPaddingTop(1);
        menuItem.getAllStyles().setPaddingBottom(1);

        // The button's label is a single space; it is enclosed with the row in one overlay, so it
        // spans the row's area, and it is what the caller attaches the click listener to.
        Button btn = new Button(" ");
        btn.setUIID("TransparentBackground");

        icon.getAllStyles().setPaddingUnit((byte) 1);
        // Icon spacing and its left margin both use the inherited spacing value.
        icon.getAllStyles().setSpacing(spacing);
        icon.getAllStyles().setMarginLeft(spacing);
        menuItem.add(BorderLayout.WEST, icon);
        Container container = new Container(new BorderLayout(), "MenuItemTextAndArrowContainer");
        // The text is upper-cased with toUpperCase(), which uses the default locale, then drawn at
        // size 14 in the MenuItemTextTh style.
        container.add(BorderLayout.CENTER, new SizedLabel(14.0F, text.toUpperCase(), "MenuItemTextTh"));
        menuItem.add(BorderLayout.CENTER, container);

        menuPanel.add(OverlayLayout.encloseIn(btn, menuItem));

        // The separator goes after the row, so passing false on the last ordinary row, as Settings
        // does, leaves no line between it and the next one.
        if (mustAddDivider) {
            menuPanel.add(new MenuSeparator());
        }
        return btn;
    }

    /**
     * Same null and empty-text checks as createMenuItem, but with the blue logout styles, padding
     * 3 instead of 1 above and below, the MenuItemTextBlue label style and no separator after the
     * row.
     */
    private Button createLogoutItem(ScalableIcon icon, String text, boolean mustAddDivider) {
        if (icon == null) {
            throw new ActivityException("Missing the menu item icon.");
        }
        if (text == null || "".equals(text)) {
            throw new ActivityException("Missing text for menu item.");
        }
        Container menuItem = new Container(new BorderLayout());
        menuItem.setUIID("MenuLogoutBlue");
        menuItem.getAllStyles().setMarginUnit((byte) 1);
        menuItem.getAllStyles().setPaddingBottom(3.0F);
        menuItem.getAllStyles().setPaddingTop(3.0F);

        Button btn = new Button(" ");
        btn.setUIID("TransparentButton");

        icon.getAllStyles().setPaddingUnit((byte) 1);
        icon.getAllStyles().setSpacing(spacing);
        icon.getAllStyles().setMarginLeft(spacing);
        menuItem.add(BorderLayout.WEST, icon);
        Container container = new Container(new BorderLayout());
        container.add(BorderLayout.CENTER, new SizedLabel(14.0F, text.toUpperCase(), "MenuItemTextBlue"));
        container.setUIID("MenuItemTextAndArrowContainer");
        menuItem.add(BorderLayout.CENTER, container);
        menuPanel.add(OverlayLayout.encloseIn(btn, menuItem));

        return btn;
    }

    private void onDrawerSlide(SwipeListener.SwipeDirection swipeDirection) {
        // Only RIGHT and RIGHT_EDGE close the drawer, RIGHT falling through into RIGHT_EDGE; any
        // other direction matches no case and is ignored. The close is queued through callSerially
        // rather than run inside the swipe callback.
        switch (swipeDirection) {
            case RIGHT:
                case RIGHT_EDGE: {
                    UiDispatcher.getInstance().callSerially(() -> closeMenu());
                }
        }
    }

    private static void openDisclaimer(Event ev) {
        DisclaimerScreen disclaimerScreen = new DisclaimerScreen(null);
        disclaimerScreen.show();
    }

    private static void openContact(Event ev) {
        ContactScreen contactScreen = new ContactScreen(null);
        contactScreen.show();
    }

    private static void openSettings(Event ev) {
        SettingsScreen settingsScreen = new SettingsScreen(null);
        settingsScreen.show();
    }

    private static void logout(Event ev) {
        UiDispatcher.getInstance().logout();
    }

    private void openHome(Event ev) {
        // A new HomeScreen is built only when the current screen is not one; tapping Home while
        // already on it just closes the drawer.
        if (!(AppPreferences.getInstance().getCurrentScreen() instanceof HomeScreen)) {
            HomeScreen homeScreen = new HomeScreen(null);
            homeScreen.show();
        } else {
            closeDrawer();
        }
    }

    //for users from Serbia
    private void openHomeSerbia(Event ev) {
        // Same check as openHome, but against TaldeTecHomeActivity, the screen the SERBIA region's
        // Home row opens.
        if (!(AppPreferences.getInstance().getCurrentScreen() instanceof TaldeTecHomeActivity)) {
            TaldeTecHomeActivity homeScreen = new TaldeTecHomeActivity(null);
            homeScreen.show();
        } else {
            closeDrawer();
        }
    }

    private void openMaps(Event ev) {
        // Behaves like openHome: shows a new HomeScreen unless one is current, otherwise closes
        // the drawer.
        if (!(AppPreferences.getInstance().getCurrentScreen() instanceof HomeScreen)) {
            HomeScreen homeScreen = new HomeScreen(null);
            homeScreen.show();
        } else {
            closeDrawer();
        }
    }

    /**
     * Lays out an overlay of backgroundPanel under menuContainer, which holds the logo at the top
     * and the scrolling menuPanel in the centre; rows are added in display order and the overlay
     * root is returned.
     */
    @Override
    protected Container createForm() {
        //main container
        Container mainContainer = new Container(new OverlayLayout());
        mainContainer.setUIID("NoPaddingNoMargin");
        //background container
        backgroundPanel = new Container(new BorderLayout());
        backgroundPanel.setUIID("MenuActivityBackground");
        // main container for menu items
        Container menuContainer = new Container(new BorderLayout());
        menuContainer.setUIID("WhiteBackground");
        //track swipes on menu to close it
        AppPreferences.getInstance().getCurrentScreen().addSwipeListener(event -> onDrawerSlide(event));
        menuContainer.getAllStyles().setPaddingUnit((byte) 1);
        // The right margin of 15, in the unit set just above, leaves part of backgroundPanel
        // beside the menu not covered by it.
        menuContainer.getAllStyles().setMarginRight(15);

        mainContainer.add(OverlayLayout.encloseIn(backgroundPanel, menuContainer));

        //title label, styled but not added to the menu
        Component title = new SizedLabel(Localizer.getInstance().localize("menu", "Menu"),"MenuItemHeader");
        title.getAllStyles().setPaddingUnit((byte) 1);
        title.getAllStyles().setSpacing(spacing);
        title.getAllStyles().setMarginTop(5);
        title.getAllStyles().setMarginBottom(5);
        Container imageContainer = new Container(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_CENTER));
        imageContainer.setUIID("NoPaddingNoMargin");
        imageContainer.getAllStyles().setMarginUnit((byte) 2);
        imageContainer.getAllStyles().setMargin(5, 5, 0, 0);
        imageContainer.add(BorderLayout.CENTER, new ScalableIcon("nis_logo_menu.png", false));
        menuContainer.add(BorderLayout.NORTH, imageContainer);

        // Must exist before the first createMenuItem call below; the leading separator puts a line
        // above the first row as well.
        menuPanel = new Container(BoxLayout.y());
        menuPanel.setUIID("NoPaddingNoMargin");
        menuPanel.setScrollableY(true);
        menuPanel.setScrollableY(true);
        menuPanel.setScrollVisible(false);
        menuPanel.getAllStyles().setAlignment(Component.LEFT);
        menuPanel.add(new MenuSeparator());
        menuContainer.add(BorderLayout.CENTER, menuPanel);

        Button homePage;
        // SERBIA gets a Home row opening TaldeTecHomeActivity plus a Maps row; BIH and any other
        // region fall to default with a single Home row opening HomeScreen. The rows after this
        // switch are the same for every region.
        switch (AppPreferences.instance.getUserRegion()) {
            case SERBIA:
                //open Home page
                homePage = createMenuItem(new ScalableIcon("homeMenuIcon.png"),
                        Localizer.getInstance().localize("home", "Home page"), true);
                homePage.addActionListener(event -> openHomeSerbia(event));
                Button maps = createMenuItem(new ScalableIcon("menu_map_pin.png"),
                        Localizer.getInstance().localize("maps_page", "Maps"), true);
                maps.addActionListener(event -> openMaps(event));
                break;
            case BIH:
            default:
                //open Home page
                homePage = createMenuItem(new ScalableIcon("homeMenuIcon.png"),
                        Localizer.getInstance().localize("home", "Home page"), true);
                homePage.addActionListener(event -> openHome(event));
        }

        //openCardOverview
        Button cardOverview = createMenuItem(new ScalableIcon("cardMenuIcon.png"),
                Localizer.getInstance().localize("state_overview_card", "Card states overview"), true);
        // Rows appear in the order they are created, since each createMenuItem call appends to
        // menuPanel.
        cardOverview.addActionListener(MenuScreen::openCardOverview);

        //open Gas Stations
        Button gasStation = createMenuItem(new ScalableIcon("gasStationMenuIcon.png"),
                Localizer.getInstance().localize("nav_gasStations", "Petrol stations"), true);
        gasStation.addActionListener(MenuScreen::openGasStations);

        //open Prices
        Button prices = createMenuItem(new ScalableIcon("pricesMenuIcon.png"),
                Localizer.getInstance().localize("PriceList", "Price list"), true);
        prices.addActionListener(MenuScreen::openPrices);

        //open Transactions
        Button transactions = createMenuItem(new ScalableIcon("reportMenuIcon.png"),
                Localizer.getInstance().localize("transactions", "Transactions"), true);
        transactions.addActionListener(MenuScreen::openTransactions);

        //open Notifications
        Button notifications = createMenuItem(new ScalableIcon("notificationsMenuIcon.png"),
                Localizer.getInstance().localize("nav_notifications", "Notifications"), true);
        notifications.addActionListener(MenuScreen::openNotifications);

        //open Disclaimer
        Button disclaimer = createMenuItem(new ScalableIcon("disclaimerMenuicon.png"),
                Localizer.getInstance().localize("nav_disclaimer", "Disclaimer"), true);
        disclaimer.addActionListener(MenuScreen::openDisclaimer);

        //open Contact
        Button contact = createMenuItem(new ScalableIcon("contactMenuIcon.png"),
                Localizer.getInstance().localize("nav_contact", "Contact"), true);
        contact.addActionListener(MenuScreen::openContact);

        //open Settings
        Button settings = createMenuItem(new ScalableIcon("settings_icon_settings.png"),
                Localizer.getInstance().localize("nav_settings", "Settings"), false);
        // Settings is built with false, so no separator sits between it and the logout row below.
        settings.addActionListener(MenuScreen::openSettings);

        //logout
        Button logout = createLogoutItem(new ScalableIcon("logOutMenuIcon.png"),
                Localizer.getInstance().localize("action_logout", "Logout"), false);
        // Replaces the TransparentButton UIID that createLogoutItem gave the button.
        logout.setUIID("LogoutButton");
        logout.addActionListener(MenuScreen::logout);

        // Only the overlay root is returned; the rows reach it through menuContainer.
        return mainContainer;
    }
}
