/*
 * Holds the app-wide state of one session in a lazily created singleton. This covers the logged-in
 * user and card, the stations and dates loaded by the worker threads, the product filter map and
 * the user's location. Background threads write this state through setters and screens read it
 * through getters. clear drops the user-specific part but keeps currency, mode, profile, location
 * and the address fields. A few getters only forward to another field or to AppContext.
 */
package app.stations;

import java.util.ArrayList;
import java.util.HashMap;

import settings.MapApiKey;

import model.CardDetails;
import app.model.IdName;
import model.LoginResult;

import app.geo.GeoPoint;

public class AppSession {

	private String currency;
	private int mode;
	private MapApiKey profile;
	private HashMap filterMap;
	private GeoPoint location;
	private GeoPoint destination;
	private ArrayList dates;
	private ArrayList stations;
	private ArrayList dateItems;
	private IdName selectedDate;
	private String dateFrom;
	private String city;
	private String zone;
	private String region;
	private String address;
	private String phone;
	private boolean enabled;
	private ArrayList pendingItems;
	private LoginResult loginResult;
	private String userName;
	private String cardNumber;
	private String cardAlias;
	private CardDetails customer;
	private String totalLimitType;
	private String totalHomeCurrency;

	private static AppSession instance;

	/**
	 * Creates the shared session on first call. The constructor is public, so an AppSession built
	 * separately does not share state with this one.
	 */
	public static synchronized AppSession getInstance() {
		if (instance == null) {
			instance = new AppSession();
		}

		return instance;
	}

	public AppSession() {
		// Location is created here and never replaced in this class, because PetrolStationsThread
		// writes the stored coordinates into this same object with setLatitude and setLongitude.
		location = new GeoPoint(0, 0);
		destination = new GeoPoint(0, 0);
		pendingItems = new ArrayList();
		// The login result starts empty, not null, so getLoginResult().isLoggedIn() and
		// getUserId() can be called before login.
		loginResult = new LoginResult();
		stations = new ArrayList();
		dates = new ArrayList();
		filterMap = new HashMap();
	}

	public GeoPoint getLocation() {
		return location;
	}

	public LoginResult getLoginResult() {
		return loginResult;
	}

	/**
	 * Null until setDateItems is called and again after clear, unlike the station list, which is
	 * reset to an empty list.
	 */
	public ArrayList getDateItems() {
		return dateItems;
	}

	public String getUserName() {
		return userName;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getCardAlias() {
		return cardAlias;
	}

	public CardDetails getCustomer() {
		return customer;
	}

	public String getCurrency() {
		return currency;
	}

	public int getMode() {
		return mode;
	}

	public MapApiKey getProfile() {
		return profile;
	}

	public HashMap getFilterMap() {
		return filterMap;
	}

	public GeoPoint getDestination() {
		return destination;
	}

	public ArrayList getStations() {
		return stations;
	}

	public String getCity() {
		return city;
	}

	public String getZone() {
		return zone;
	}

	public String getRegion() {
		return region;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setProfile(MapApiKey profile) {
		this.profile = profile;
	}

	/**
	 * Replaces the map wholesale; ProductsFetchThread passes the map parsed from each products
	 * response, so earlier entries are not merged.
	 */
	public void setFilterMap(HashMap filterMap) {
		this.filterMap = filterMap;
	}

	public void setDates(ArrayList dates) {
		this.dates = dates;
	}

	public void setStations(ArrayList stations) {
		this.stations = stations;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setSelectedDate(IdName selectedDate) {
		this.selectedDate = selectedDate;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setLoginResult(LoginResult loginResult) {
		this.loginResult = loginResult;
	}

	public void setDateItems(ArrayList dateItems) {
		this.dateItems = dateItems;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setCardAlias(String cardAlias) {
		this.cardAlias = cardAlias;
	}

	public void setCustomer(CardDetails customer) {
		this.customer = customer;
	}

	public String getDateFrom() {
		return dateFrom;
	}

	/**
	 * Returns the card alias field; there is no separate limit-type field behind it.
	 */
	public String getFinancialLimitType() {
		return getCardAlias();
	}

	/**
	 * The limit type of the total limits (LimitsScreen keeps it here while its tabs are built).
	 */
	public void setTotalLimitType(String totalLimitType) {
		this.totalLimitType = totalLimitType;
	}

	public String getTotalLimitType() {
		return totalLimitType;
	}

	public void setTotalHomeCurrency(String totalHomeCurrency) {
		this.totalHomeCurrency = totalHomeCurrency;
	}

	public String getTotalHomeCurrency() {
		return totalHomeCurrency;
	}


	public GeoPoint getUserLocation() {
		return getLocation();
	}

	/**
	 * Returns the same list as getDateItems, so it can be null.
	 */
	public ArrayList getCards() {
		return getDateItems();
	}

	/**
	 * The card chosen on this phone (the one the card store keeps), or null when none is chosen.
	 */
	public model.CardInfoBasic getCardInfo() {
		// Reads through AppContext's card DAO on each call instead of caching a card in this
		// session.
		return context.AppContext.getInstance().cardDao.lastCard();
	}

	public model.CardInfoBasic getCard() {
		return getCardInfo();
	}

	/** The language chosen on this phone. */
	public app.model.Language getLanguage() {
		return context.AppContext.getInstance().languages.getLanguage();
	}

	/** Forgets the logged-in user and what was loaded for them. */
	public void clear() {
		loginResult = new LoginResult();
		userName = null;
		cardNumber = null;
		cardAlias = null;
		customer = null;
		// Resetting stations to an empty list matters: PetrolStationsThread stops at once when the
		// list is non-empty, so after clear a new such thread fetches stations again.
		stations = new ArrayList();
		dates = new ArrayList();
		dateItems = null;
		selectedDate = null;
		pendingItems = new ArrayList();
		filterMap = new HashMap();
	}

	/**
	 * Same as clear; nothing else is reset.
	 */
	public void reset() {
		clear();
	}
}
