/*
 * Builds the side menu panel: a logo header above a vertically scrolling list of rows, where each
 * row's button opens a screen, logs out, or closes the menu. buildContent creates menuContainer
 * first, then createMenuItem and createLogoutItem append rows to it in call order, so the order of
 * those calls is the on-screen order. The home entries depend on the user region read from
 * AppPreferences. Swiping right on the screen that is current at build time closes the menu
 * through the UI dispatcher.
 */
package app.dashboard;

import base.BaseContentPanel;

import app.screens.CardListScreen;
import app.screens.ContactScreen;
import app.screens.DisclaimerScreen;
import app.screens.GasStationsScreen;
import app.screens.HomeScreen;
import app.screens.NotificationsScreen;
import app.screens.PriceListScreen;
import app.screens.ReportsScreen;
import app.screens.SettingsScreen;
import app.taldetec.TaldeTecHomeActivity;

import com.lorvetro.cms.AppPreferences;

import ui.Button;
import ui.Component;
import ui.Container;
import ui.UiDispatcher;

import events.Event;

import app.errors.ActivityException;

import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;

import localization.Localizer;

import app.swipe.SwipeListener;

public class MainMenu extends BaseContentPanel {
	
	/**
	 * Vertical list the row builders append to; it is null until buildContent assigns it, so
	 * createMenuItem and createLogoutItem only work after that point.
	 */
	private Container menuContainer;
	
	/**
	 * Each open handler like this one creates a fresh screen with a null argument and shows it;
	 * the event itself is not read.
	 */
	private static void openCards(Event ev) {
		new CardListScreen(null).show();
	
	}
	
	private static void openGasStations(Event ev) {
		new GasStationsScreen(null).show();		
	}
	
	private static void openPriceList(Event ev) {
		new PriceListScreen(null).show();
	
	}
	
	private static void openReports(Event ev) {
		new ReportsScreen(null).show();
	}
	
	private static void openNotifications(Event ev) {
		new NotificationsScreen(null).show();
		
	}
	
	/**
	 * Delegates to the inherited close; the swipe handler calls this through a deferred lambda.
	 */
	private void closeMenu() {
		close();		
	}
	
	/**
	 * Appends one row to menuContainer and returns its button so the caller can attach the action.
	 * A null icon throws ActivityException, while a null label becomes an empty string; the label
	 * is upper-cased, so "Cards" shows as CARDS. When withSeparator is true a MenuSeparator is
	 * appended after the row.
	 */
	private Button createMenuItem(ScalableIcon ic, String txt, boolean withSeparator) {
		if (ic == null) {
			throw new ActivityException("Missing the menu item icon.");
		}		
		txt = (txt == null) ? "" : txt;
		Container menuItemWrapper = new Container(new BorderLayout());
		menuItemWrapper.setName("MenuItemWrapper");
		
		menuItemWrapper.getStyle().setBorder((byte) 1);
		menuItemWrapper.getStyle().setPadding(1);
		menuItemWrapper.getStyle().setMargin(1);
		Button btn = new Button(" ");
		btn.setName("TransparentBackground");
		
		ic.getStyle().setBgTransparency((byte) 1);
		
		ic.getStyle().setFgColor(iconColor);		
		ic.getStyle().setBgColor(iconColor);
		
		menuItemWrapper.addComponent("West", ic);	
		
		Container menuItemTextAndArrowContainer = new Container(new BorderLayout(), "MenuItemTextAndArrowContainer");
	
		SizedLabel lb = new SizedLabel(14.0F, txt.toUpperCase(), "MenuItemTextTh");
		menuItemTextAndArrowContainer.addComponent("Center", lb);
		
		menuItemWrapper.addComponent("Center", menuItemTextAndArrowContainer);
				
		// The transparent button is layered over the item so the whole row is clickable.
		menuContainer.addComponent(GridLayout.encloseIn(btn, menuItemWrapper));
		if (withSeparator) {
			MenuSeparator separator = new MenuSeparator();
			menuContainer.addComponent(separator);
		}
		return btn;
	}
	
	/**
	 * Builds the logout row the same way as createMenuItem, but with its own style names and top
	 * and bottom padding. It rejects a null or empty label with ActivityException and appends no
	 * separator.
	 */
	private Button createLogoutItem(ScalableIcon ic, String txt, boolean hasSubList) {
		if (ic == null) {
			throw new ActivityException("Missing the menu item icon.");
		}
		if (txt == null || "".equals(txt)) {
			throw new ActivityException("Missing text for menu item.");
		}
		Container menuItemWrapper = new Container(new BorderLayout());
		menuItemWrapper.setName("MenuLogoutBlue");
		
		menuItemWrapper.getStyle().setBorder((byte) 1);
		menuItemWrapper.getStyle().setPaddingTop(3.0F);
		menuItemWrapper.getStyle().setPaddingBottom(3.0F);
		Button btn = new Button(" ");
		btn.setName("TransparentButton");
		
		ic.getStyle().setBgTransparency((byte) 1);
		
		ic.getStyle().setFgColor(iconColor);		
		ic.getStyle().setBgColor(iconColor);
		
		menuItemWrapper.addComponent("West", ic);		
	
		Container menuItemTextAndArrowContainer = new Container(new BorderLayout());
		
		SizedLabel lb = new SizedLabel(14.0F, txt.toUpperCase(), "MenuItemTextBlue");
		menuItemTextAndArrowContainer.addComponent("Center", lb);
		menuItemTextAndArrowContainer.setName("MenuItemTextAndArrowContainer");
		menuItemWrapper.addComponent("Center", menuItemTextAndArrowContainer);
		menuContainer.addComponent(GridLayout.encloseIn(btn, menuItemWrapper));
		return btn;
	}
	
	/**
	 * Only RIGHT and RIGHT_EDGE close the menu; every other direction falls through the switch and
	 * does nothing. The close is queued with runLater instead of running inside the swipe
	 * callback.
	 */
	private void onEdgeChanged(SwipeListener.SwipeDirection dir) {
		switch (dir) {
			case RIGHT_EDGE:
			case RIGHT: {				
				UiDispatcher.getInstance().runLater(() -> closeMenu());
				break;
			}
		}
	}

	@Override
	protected Container buildContent() {
		// Returns the root grid; background and whitePanel are put together in it through
		// GridLayout.encloseIn, and the rest of the menu is built inside whitePanel.
		Container grid = new Container(new GridLayout());
		grid.setName("NoPaddingNoMargin");
		
		background = new Container(new BorderLayout());
		background.setName("MenuActivityBackground");
		
		
		Container whitePanel = new Container(new BorderLayout());
		whitePanel.setName("WhiteBackground");
		// The listener goes on the screen that is current when this content is built, not on the
		// menu, so swipes on that screen drive onEdgeChanged.
		AppPreferences.getInstance().getCurrentScreen().addSwipeListener((e) -> onEdgeChanged(e));
		whitePanel.getStyle().setBgTransparency((byte) 1);
		whitePanel.getStyle().setElevation(15);
		grid.addComponent(GridLayout.encloseIn(background, whitePanel));
		
		SizedLabel menuHeader = new SizedLabel(Localizer.getInstance().getString("menu", "Menu"),"MenuItemHeader");
		menuHeader.getStyle().setBgTransparency((byte) 1);
		menuHeader.getStyle().setFgColor(iconColor);
		menuHeader.getStyle().setPaddingTop(5);
		menuHeader.getStyle().setPaddingBottom(5);
		
		Container logoAndLabelWrapper = new Container(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_CENTER));
		logoAndLabelWrapper.setName("NoPaddingNoMargin");
		logoAndLabelWrapper.getStyle().setBorder((byte) 2);
		logoAndLabelWrapper.getStyle().setMargin(5,5,0, 0); 
		
		ScalableIcon menuLogo = new ScalableIcon("nis_logo_menu.png",false);
		logoAndLabelWrapper.addComponent("Center", menuLogo);
		whitePanel.addComponent("North", logoAndLabelWrapper);
		
		// Must be created before any createMenuItem call below, because those calls add to this
		// field. It starts with a separator, so the first row has a line above it.
		menuContainer = new Container(FlowLayout.vertical());
		menuContainer.setName("NoPaddingNoMargin");
		menuContainer.setScrollableY(true);
		menuContainer.setScrollVisible(true);		
		menuContainer.setHandlesInput(false);
		menuContainer.getStyle().setAlignment(Component.LEFT);
		menuContainer.addComponent(new MenuSeparator());
		
		whitePanel.addComponent("Center", menuContainer);
		// The region decides the home entries: SERBIA gets two rows, every other region gets one
		// home row. btnHomePage is declared in the SERBIA case but is in scope for the whole
		// switch block, which is why the default case assigns it without a type.
		switch (AppPreferences.instance.getUserRegion()) {
		case SERBIA:
			Button btnHomePage = createMenuItem(new ScalableIcon("homeMenuIcon.png"), Localizer.getInstance().getString("home", "Home page"), true);
			btnHomePage.addActionListener(e -> openMaps(e));
			Button mapButton = createMenuItem(new ScalableIcon("menu_map_pin.png"), Localizer.getInstance().getString("maps_page", "Maps"), true);
			mapButton.addActionListener(e -> openHomeFromMaps(e));
			break;
		default:
			btnHomePage = createMenuItem(new ScalableIcon("homeMenuIcon.png"), Localizer.getInstance().getString("home", "Home page"), true);
			btnHomePage.addActionListener(e -> openHome(e));
			break;
		}
		
		Button btnCards = createMenuItem(new ScalableIcon("cardMenuIcon.png"), Localizer.getInstance().getString("nav_cards", "Cards"), true);
		btnCards.addActionListener(e -> openCards(e));
		
		Button btnGasStations = createMenuItem(new ScalableIcon("gasStationMenuIcon.png"), Localizer.getInstance().getString("nav_gasStations", "Petrol stations"), true);		
		btnGasStations.addActionListener(e -> openGasStations(e));
		
		Button btnPriceList = createMenuItem(new ScalableIcon("pricesMenuIcon.png"), Localizer.getInstance().getString("PriceList", "Price list"), true);
		btnPriceList.addActionListener(e -> openPriceList(e));

		Button btnReports = createMenuItem(new ScalableIcon("reportMenuIcon.png"), Localizer.getInstance().getString("Reports", "Reports"), true);
		btnReports.addActionListener(e -> openReports(e));
		
		Button btnNotifications = createMenuItem(new ScalableIcon("notificationsMenuIcon.png"), Localizer.getInstance().getString("nav_notifications", "Notifications"), true);
		btnNotifications.addActionListener(e -> openNotifications(e));
		
		Button btnDisclaimer = createMenuItem(new ScalableIcon("disclaimerMenuicon.png"), Localizer.getInstance().getString("nav_disclaimer", "Disclaimer"), true);
		btnDisclaimer.addActionListener(e -> openDisclaimer(e));

		Button btnContact = createMenuItem(new ScalableIcon("contactMenuIcon.png"), Localizer.getInstance().getString("nav_contact", "Contact"), true);
		btnContact.addActionListener(e -> openContact(e));
		
		// Settings passes false, so no separator sits between it and the logout row that follows.
		Button btnSettings = createMenuItem(new ScalableIcon("settings_icon_settings.png"), Localizer.getInstance().getString("nav_settings", "Settings"), false);
		btnSettings.addActionListener(e -> openSettings(e));
		
		// The logout row is added last, and this name replaces the one createLogoutItem gave the
		// button.
		Button btnLogout = createLogoutItem(new ScalableIcon("logOutMenuIcon.png"), Localizer.getInstance().getString("action_logout", "Logout"), false);
		btnLogout.setName("LogoutButton");
		btnLogout.addActionListener(e -> logout(e));
		
		return grid;
	}
	
	
	private static void openDisclaimer(Event e) {
		new DisclaimerScreen(null).show();
	}
	
	private static void openContact(Event e) {
		new ContactScreen(null).show();
	}
	
	private static void openSettings(Event e) {
		new SettingsScreen(null).show();
	}
	
	/**
	 * Logout is handed entirely to the UI dispatcher; this method does not call close first.
	 */
	private static void logout(Event e) {
		UiDispatcher.getInstance().logout();	
	}
	
	/**
	 * If getCurrentScreen() is already a HomeScreen, the menu just closes instead of opening another one.
	 */
	private void openHome(Event e) {
		if (!(AppPreferences.getInstance().getCurrentScreen() instanceof HomeScreen)) {
			new HomeScreen(null).show();
		} else close();		
	}
	
	/**
	 * Same pattern for TaldeTecHomeActivity: close if already there, otherwise open it.
	 */
	private void openMaps(Event e) {
		if (!(AppPreferences.getInstance().getCurrentScreen() instanceof TaldeTecHomeActivity)) {
			new TaldeTecHomeActivity(null).show();
		} else close();		
	}
	
	/**
	 * Uses the same check as openHome: it closes the menu when a HomeScreen is already current and
	 * otherwise shows a new one.
	 */
	private void openHomeFromMaps(Event e) {
		if (!(AppPreferences.getInstance().getCurrentScreen() instanceof HomeScreen)) {
			new HomeScreen(null).show();
		} else close();		
	}
}
