package app.screens;

import app.format.DateFormatter;

import api.parser.DynamicTableParser;
import api.parser.PetrolStationParser;

import context.AppContext;
import app.dashboard.PetrolStationPricesBuilder;
import app.dashboard.ScalableIcon;
import app.display.SearchMatcher;
import app.geo.GeoUtils;
import app.help.HelpItem;
import app.model.IdName;
import app.model.PetrolStation;
import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;
import app.stations.AppSession;
import app.text.TimeScaleHelper;
import app.text.ValueConverter;
import app.worker.PetrolStationsThread;

import com.lorvetro.cms.AppPreferences;
import com.lorvetro.cms.BatchTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import request.RequestParams;

import ui.TextInput;
import ui.Container;
import ui.MenuOverlay;
import ui.UiDispatcher;
import ui.TabbedContainer;

import network.HttpClient;

import widgets.ProgressHeader;

import localization.Localizer;

import logging.Logger;

/**
 * Screen listing fuel prices for the region's stations in pages of five. Every per-section array
 * holds two entries, so a section index must be 0 or 1.
 */
public class PriceListScreen extends NotificationBaseScreen {

	// Store loaded petrol stations
	private ArrayList stations;
	// Card list
	private ArrayList cards;
	// Store filtered petrol stations
	private ArrayList filteredStations = new ArrayList();
	// Tabs that present stations
	private TabbedContainer stationList;

	// Fuel prices for each list
	private String[] standardFuelPrices = new String[2];
	/**
	 * Like standardFuelPrices, indexed by section and filled by storePrices from each price
	 * response.
	 */
	private String[] premiumFuelPrices = new String[2];
	private String[] dieselFuelPrices = new String[2];

	// Is there other results, if true there is no more results in this section
	private boolean[] exhausted = new boolean[] { true, true };
	// Maps paging for each section
	private int[] pageIndexes = new int[] { 0, 0 };
	// Stores pages (stations and prices)
	private PetrolStationPricesBuilder[] resultLists = new PetrolStationPricesBuilder[2];

	// Panel that contains search field and search button
	private Container searchPanel;
	// Search button
	private ScalableIcon searchButton;

	// Applies the search filter
	private app.events.SearchListener textChangeListener;
	// Clears the search field and resets the filter
	private app.events.SearchListener searchToggleListener;
	// Listener registered on the dispatcher while the screen is shown
	private app.events.SearchListener sessionListener;

	// Stores Text field value, to recovery search state
	private String lastSearchText = "";

	// Filter column names
	private ArrayList filterOptions;

	// Search field
	private TextInput searchField;
	// Indicates whether the clear icon is shown on the search button
	private boolean clearVisible;

	private DateFormatter dateFormat = new DateFormatter("dd.MM.yyyy");

	public PriceListScreen(BaseScreen parent) {
		super(parent, LeftButtonType.MENU_BUTTON, Localizer.getInstance().getString("price_list_header", "Price list"), false);
		lastSearchText = "";
		new PetrolStationsThread(this);
	}

	/**
	 * Adds prices and stations on section
	 */
	private void addResultsPage(final int index, final Container container, final boolean showMore) {
		// Each section starts from page 0, so the first request covers filteredStations 0 to 4.
		pageIndexes[index] = 0;
		loadStations(index, new BatchTask() {
			private void onShowMore(final int index, final boolean showMore, events.Event ev) {
				loadNextPage(index, showMore);
			}

			@Override
			public void run() {
				// The builder's show-more action loads the next page of this same section.
				PetrolStationPricesBuilder pricesBuilder = new PetrolStationPricesBuilder((events.Event ev1) -> {
					onShowMore(index, showMore, ev1);
				});
				// Kept so that loadNextPage can append later pages through showStations.
				resultLists[index] = pricesBuilder;

				// The search panel is built again on every rebuild, which replaces the searchField
				// and searchButton fields.
				container.add("North", buildSearchPanel());

				container.add("Center",
						pricesBuilder.build(items, filterOptions, standardFuelPrices[index], premiumFuelPrices[index], dieselFuelPrices[index], exhausted[index], showMore));
				stationList.revalidate();
			}
		});
	}

	/**
	 * Both listeners are created together because each handler changes which of the two the search
	 * button holds.
	 */
	private void bindSearchListeners(final ScalableIcon searchButton, final TextInput searchField) {
		textChangeListener = new app.events.SearchListener() {
			@Override
			public void onEvent(events.Event evt) {
				applyFilter(searchField);

				if (!(searchField.getText().isEmpty()) && !("".equals(searchField.getText()))) {
					postShowClearIcon(searchButton);
				}
			}
		};

		// Clearing resets the text, restores the search icon and filters with empty text, so every
		// station is listed again.
		searchToggleListener = new app.events.SearchListener() {
			@Override
			public void onEvent(events.Event ev) {
				searchField.clear();
				clearVisible = false;
				searchButton.setImage("search.png", true);
				searchButton.setUIID("CardListSearchButton");
				searchButton.removeActionListener(searchToggleListener);
				searchButton.addActionListener(textChangeListener);
				postShowSearchIcon(searchButton);
				applyFilter(searchField);
			}
		};
	}

	/**
	 * Build search panel, with search field and search button
	 * @return Container filled with search panel
	 */
	private Container buildSearchPanel() {
		// Set container for panel
		Container searchAndFilterContainer = new Container(new layouts.BorderLayout());
		searchAndFilterContainer.setUIID("NorthBlueBottomShadowContainer");

		// Create search field
		searchField = new TextInput();
		searchField.setHint(Localizer.getInstance().getString("gas_stations_search_hint", "Enter name BS, address or city"));
		searchField.setUIID("CardListAdditionalNumbersField");
		searchField.getHintLabel().setUIID("CardListAdditionalNumbersFieldHint");
		// Restore last search text
		searchField.setText(lastSearchText);

		// Apply time scale to search field
		TimeScaleHelper.applyTimeScale(15, searchField);

		// Choose search or clear icon depending on the last search text
		if ("".equals(lastSearchText)) {
			searchButton = new ScalableIcon("search.png");
			bindSearchListeners(searchButton, searchField);
			searchButton.addActionListener(textChangeListener);
			updateSearchButton(searchButton, searchField);
		} else {
			searchButton = new ScalableIcon("search-close.png");
			bindSearchListeners(searchButton, searchField);
			searchButton.addActionListener(searchToggleListener);
			updateSearchButton(searchButton, searchField);
		}

		// Text change listener - updates the search button while the user types
		searchField.addDataChangedListener(new events.TextChangeListener() {
			@Override
			public void onChange(int offset, int length) {
				if (clearVisible) {
					updateSearchButton(searchButton, searchField);
				}
			}
		});

		// Set search button style name
		searchButton.setUIID("CardListSearchButton");

		Container searchLineContainer = new Container(new layouts.BorderLayout());
		searchLineContainer.setUIID("SearchAndFilterWrapperContainer");
		this.searchPanel = searchLineContainer;

		Container searchWithButtonContainer = new Container(new layouts.BorderLayout());
		searchWithButtonContainer.setUIID("GasStationsSearchFiledWrapper");
		searchWithButtonContainer.add("Center", searchField);
		searchWithButtonContainer.add("East", searchButton);

		searchLineContainer.add("Center", searchWithButtonContainer);

		ui.Button filterIcon = new ScalableIcon("filter-settings-blue.png");
		filterIcon.setUIID("GasStationsSearchFilterIcon");
		Container iconContainer = new Container(new layouts.BorderLayout());
		iconContainer.setUIID("GasStationsSearchFilterWrapper");
		iconContainer.add("Center", filterIcon);

		searchAndFilterContainer.add("Center", searchPanel);

		return searchAndFilterContainer;
	}

	/**
	 * Runs off the thread that called addContent. It waits up to 50 tries of 100 ms (about 5 s)
	 * for the session list. The server is only asked when that list is still null, so an empty
	 * list stays empty.
	 */
	private ArrayList loadPetrolStations() {
		ArrayList allStations = AppSession.getInstance().getStations();

		// Add timeout if not loaded yet
		int numberOfTries = 0;
		while ((allStations == null || allStations.isEmpty()) && numberOfTries < 50) {
			allStations = AppSession.getInstance().getStations();
			numberOfTries++;
			try {
				Thread.sleep(100);
			} catch (Exception ignore) {
			}
		}

		// Get stations from server if not loaded in session
		if (allStations == null) {
			// Load station object
			HttpClient client = new HttpClient();

			String uri = "https://portal.example/" + "v2/web-portal-api-web/rest/members/petrolStationsFullDataInit";
			RequestParams params = new RequestParams();
			Map results = new HashMap();

			// Create parser for details
			PetrolStationParser parser = new PetrolStationParser();
			try {
				results = client.request(uri, params);
			} catch (Exception e) {
				e.printStackTrace();
				// nothing is kept in the session, so the next load asks the server again
				return new ArrayList();
			}
			allStations = parser.parseStations(results);

			// set location of user for each station
			GeoUtils.updateDistances(allStations, AppSession.getInstance().getUserLocation(), true);

			// update station in session global
			AppSession.getInstance().setStations(allStations);
		}

		// Filter stations for region
		ArrayList filteredList = new ArrayList();
		// Keeps only stations whose region id equals the id chosen for the user's region. Any
		// region other than the two named cases falls to the default id.
		String stationRegionIdentificator = "";

		Iterator stationIt = allStations.iterator();
		while (stationIt.hasNext()) {

			PetrolStation station = (PetrolStation) stationIt.next();


			switch (AppPreferences.getInstance().getUserRegion()) {
				case BULGARIA:
					stationRegionIdentificator = "840A4296-762E-402E-908B-9F50290BA02F";
					if (stationRegionIdentificator.equals(station.getRegionId())) {
						filteredList.add(station);
					}
					break;

				case BIH:
					stationRegionIdentificator = "6F11BB3D-D35E-4BF0-9E9D-A5D8A0573F93";
					if (stationRegionIdentificator.equals(station.getRegionId())) {
						filteredList.add(station);
					}
					break;

				default:
					stationRegionIdentificator = "2AA65215-2890-49B7-8012-B34CEDF66CDF";
					if (stationRegionIdentificator.equals(station.getRegionId())) {
						filteredList.add(station);
					}
					break;
			}
		}
		return filteredList;
	}

	@Override
	protected void onPrepare() {
	}

	@Override
	protected void addContent(final Container contentPanel) {
		// Loading runs on its own thread, and refreshForm is posted only after it ends, even when
		// loading fails.
		Thread thread = new Thread(() -> loadInitialData());
		thread.start();
	}

	/**
	 * Builds view. Initialize field stationList, that aquires Pricelist view based on layout
	 */
	private void buildResultsView(int previousSelected) {
		Container mainView = new Container(r1.BoxLayout.x());
		mainView.removeAll();
		mainView.setScrollableX(true);

		stationList = new TabbedContainer();
		stationList.setTabUIID("TabBackground");

		Container withoutCardsContainer = new Container(new layouts.BorderLayout());
		Container withCardsContainer = new Container(new layouts.BorderLayout());

		try {
			// The first card's name becomes the tab title, shown as a dotted date if it parses. If
			// it does not parse, the raw name is used. The cards list must not be empty.
			Date expireDate = dateFormat.parse(((IdName) cards.get(0)).getName());
			stationList.addTab(ValueConverter.formatDottedDate(expireDate), withoutCardsContainer);

		} catch (a1.ParseException e) {
			stationList.addTab(((IdName)cards.get(0)).getName(), withoutCardsContainer);
		}

		// Only section 0 is built and added as a tab.
		addResultsPage(0, withoutCardsContainer, true);

		// The earlier tab is reselected only if it still exists after the rebuild.
		if (stationList.getTabCount() > previousSelected) {
			stationList.setSelectedIndex(previousSelected);
		}
	}

	private void loadInitialData() {
		try {
			// A failure is logged and leaves stations unchanged, which is null on the first load.
			stations = loadPetrolStations();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		UiDispatcher.getInstance().callSerially(() -> refreshForm());
	}

	private static void showErrorMessage(MenuOverlay loadingIndicator) {
		loadingIndicator.hide();
		feedback.Toast.create(Localizer.getInstance().getString("Unexpected error.", "Unexpected error occurred. Please try again."), '\ue000', 2000).show();
	}

	/**
	 * A price key missing from the response gives "". Each response replaces filterOptions,
	 * whichever section it belongs to.
	 */
	private void storePrices(int index, Map response, DynamicTableParser parser) {
		try {
			standardFuelPrices[index] = readPrice(response, "vpcZaED");
			premiumFuelPrices[index] = readPrice(response, "vpcUltraD");
			dieselFuelPrices[index] = readPrice(response, "vpcGDriveDizel");
		} catch (Exception e) {
			Logger.error(e);
		}

		filterOptions = parser.parseColumns(response);
	}

	private static void dismissLoadingOnError(MenuOverlay loadingIndicator) {
		loadingIndicator.hide();
	}

	private static void dismissLoading(MenuOverlay loadingIndicator) {
		loadingIndicator.hide();
	}

	/**
	 * Runs on a worker thread. dismissLoading is posted from the finally block on every path, so
	 * on a failure the indicator is dismissed a second time.
	 */
	private void fetchPrices(
			final RequestParams params,
			final request.RequestArray paramsList,
			RequestParams dropDownValue,
			HttpClient client,
			MenuOverlay loadingIndicator,
			final int index,
			DynamicTableParser parser,
			final BatchTask batchTask) {
		try {
			params.put("selectedPetrolStations", paramsList);
			params.put("selectedDropDownValue", dropDownValue);
			// add language ID
			try {
				String languageId = AppContext.getInstance().settings.getLanguage().getLanguageId();
				if (languageId != null) {
					params.put("languageId", languageId);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			String uri = "https://portal.example/" + "web-portal-api-web/rest/members/pricesOnStationsReportSearch";
			Map response = client.request(uri, params);

			// success must be the string "true"; a Boolean true fails String.equals.
			if (response != null && "true".equals(response.get("success"))) {
				// Posted before the batch task so that, if posted tasks run in order, prices and
				// filterOptions are set before the builder reads them.
				UiDispatcher.getInstance().callSerially(() -> storePrices(index, response, parser));

				ArrayList items = parser.parseRows(response);

				// A page with no rows marks the section exhausted, whatever the page count said.
				if (items.size() == 0) {
					exhausted[index] = true;
				}

				if (batchTask != null) {
					batchTask.setItems(items);
					UiDispatcher.getInstance().callSerially(batchTask);
				}
			} else {
				UiDispatcher.getInstance().callSerially(() -> showErrorMessage(loadingIndicator));
			}
		} catch (Exception e) {
			Logger.error(e);
			UiDispatcher.getInstance().callSerially(() -> dismissLoadingOnError(loadingIndicator));
		} finally {
			UiDispatcher.getInstance().callSerially(() -> dismissLoading(loadingIndicator));
		}
	}

	/**
	 * Show search icon on the search button
	 */
	private void showSearchIcon(ScalableIcon searchButton) {
		clearVisible = false;
		searchButton.setImage("search.png", true);
		searchButton.setUIID("CardListSearchButton");
		searchButton.removeActionListener(searchToggleListener);
		searchButton.addActionListener(textChangeListener);
	}

	/**
	 * Show clear icon on the search button
	 */
	private void showClearIcon(ScalableIcon searchButton) {
		clearVisible = true;
		searchButton.setImage("search-close.png", true);
		searchButton.setUIID("CardListSearchButton");
		searchButton.removeActionListener(textChangeListener);
		searchButton.addActionListener(searchToggleListener);
	}

	/**
	 * Load next page from set of details
	 */
	private void loadNextPage(final int index, final boolean showMore) {
		// Only sections 0 and 1 exist in the per-section arrays.
		if (index < 0 || index > 1) return;

		// The index is raised before loading, because loadStations derives the offset from it.
		pageIndexes[index]++;
		loadStations(index, new BatchTask() {
			@Override
			public void run() {
				resultLists[index].showStations(items, filterOptions, exhausted[index], showMore);
			}
		});
	}


	private String readPrice(Map map, String key) {
		if (map.containsKey(key)) {
			return ValueConverter.nonNullString(map.get(key));
		}
		return "";
	}

	/**
	 * Update button based on changes and actions from user
	 * If there is text in search field and this text comparison is true to last search text -> clear is visible and not search
	 */
	private void updateSearchButton(ScalableIcon searchButton, TextInput searchField) {
		// Shows the clear icon only when the non-blank text equals the last applied search. Text
		// made only of spaces counts as blank.
		if (!searchField.getText().trim().isEmpty() && searchField.getText().equals(lastSearchText)) {
			postShowClearIcon(searchButton);
		} else {
			postShowSearchIcon(searchButton);
		}
	}

	/**
	 * Load stations based on current page
	 */
	private void loadStations(final int index, final BatchTask batchTask) {
		final MenuOverlay loadingIndicator = new ProgressHeader().createOverlay();

		// Section 1 needs at least two cards.
		final IdName card = (IdName) cards.get(index);
		HttpClient client = new HttpClient();
		RequestParams params = new RequestParams();
		final request.RequestArray paramsList = new request.RequestArray();
		DynamicTableParser parser = new DynamicTableParser();

		try {
			RequestParams dropDownValue = new RequestParams();
			dropDownValue.put("id", card.getId());
			dropDownValue.put("name", card.getName());

			int pageIndex = pageIndexes[index];

			// five stations per page
			if (filteredStations.size() > 0) {
				// For example, pageIndex 2 gives stations 10 to 14, placed at list positions 0 to
				// 4.
				int offset = pageIndex * 5;
				for (int i = offset; i < filteredStations.size() && i < offset + 5; i++) {
					RequestParams stationParams = new RequestParams();
					stationParams.put("petrolStationId", ((PetrolStation) filteredStations.get(i)).getId());
					stationParams.put("petrolStationName", ((PetrolStation) filteredStations.get(i)).getName());
					stationParams.put("petrolStationCode", ((PetrolStation) filteredStations.get(i)).getCode());
					paramsList.put(i - offset, stationParams);
				}

				// For example, with 12 stations, page 2 gives 10 + 5 = 15 >= 12, so the section is
				// exhausted.
				exhausted[index] = (offset + 5 >= filteredStations.size());
			}

			// An empty page sends no request and runs the batch with no items.
			if (paramsList.length() <= 0) {
				loadingIndicator.hide();

				if (batchTask != null) {
					batchTask.setItems(new ArrayList(0));
					UiDispatcher.getInstance().callSerially(batchTask);
				}
				exhausted[index] = true;
				return;
			}

			Thread thread = new Thread(() -> fetchPrices(params, paramsList, dropDownValue, client, loadingIndicator, index, parser, batchTask));
			thread.start();
		} catch (Exception e) {
			loadingIndicator.hide();
			Logger.error(e);
		}
	}

	/**
	 * Filters the list of stations by the text of the search field and rebuilds the view
	 */
	private void applyFilter(final TextInput searchField) {
		// get petrol stations of the region again
		stations = loadPetrolStations();

		// Saved before the rebuild so that buildSearchPanel restores this text and picks the
		// matching icon.
		lastSearchText = searchField.getText();

		// set location of user for each station
		GeoUtils.updateDistances(stations, AppSession.getInstance().getUserLocation(), true);

		String searchFieldValue = searchField.getText();
		// Read before the rebuild replaces stationList.
		int previousSelected = stationList.getSelectedIndex();
		// A new list is made because, after refreshForm, filteredStations may be the session's own
		// list, and adding to it would change that list.
		filteredStations = new ArrayList();

		// filter stations by search text
		if (searchField.getText().isEmpty() || searchField.getText().equals("")) {
			filteredStations.addAll(stations);
		} else {
			String filter = searchField.getText();
			Iterator it = stations.iterator();
			while (it.hasNext()) {
				PetrolStation station = (PetrolStation) it.next();
				if (SearchMatcher.matches(station, filter)) {
					filteredStations.add(station);
				}
			}
		}

		// clear content
		contentPanel.removeAll();

		// buildResultsView
		buildResultsView(previousSelected);

		// Set new view
		contentPanel.add("Center", stationList);
	}

	@Override
	public List getExtraItems() {
		List items = new ArrayList();
		items.add(new HelpItem(HelpItem.Position.BOTTOM, searchPanel, Localizer.getInstance().getString("help_search", "Search"),
				Localizer.getInstance().getString("help_search_gas_prices_desc", "Price list search by parameters")));
		return items;
	}

	/**
	 * Set search icon for search button
	 */
	private void postShowSearchIcon(ScalableIcon searchButton) {
		UiDispatcher.getInstance().callSerially(() -> showSearchIcon(searchButton));
	}

	/**
	 * Set clear icon for search button
	 */
	private void postShowClearIcon(ScalableIcon searchButton) {
		UiDispatcher.getInstance().callSerially(() -> showClearIcon(searchButton));
	}

	/**
	 * Builds the first view once the stations are loaded
	 */
	private void refreshForm() {

		// Check if user left screen before all async operations complete
		if (AppPreferences.getInstance().getCurrentScreen() != selfScreen) {
			return;
		}


		// refresh stations -> update location
		GeoUtils.updateDistances(stations, AppSession.getInstance().getUserLocation(), true);

		// initial load of all stations
		filteredStations = stations;

		// initial load of page
		contentPanel.setScrollableY(true);
		contentPanel.setScrollVisible(false);

		// Cards must be set before buildResultsView, which reads cards.get(0).
		cards = AppSession.getInstance().getCards();

		// buildResultsView
		buildResultsView(0);

		// Set new view
		contentPanel.add("Center", stationList);
	}

	@Override
	protected void onFormReady() {
		final PriceListScreen screen = this;

		// Acts only on events whose value is Boolean.FALSE, and reapplies a non-empty search while
		// this screen is still current.
		this.sessionListener = new app.events.SearchListener() {
			@Override
			public void onEvent(events.Event event) {
				if (Boolean.FALSE.equals(event.getSource())) {
					if (AppPreferences.getInstance().getCurrentScreen() != screen) {
						// Once another screen is current, the listener unregisters itself.
						UiDispatcher.getInstance().removeEdtErrorHandler(sessionListener);
					} else {
						if (PriceListScreen.this.searchField.getText() != null && !"".equals(PriceListScreen.this.searchField.getText())) {
							updateSearchButton(PriceListScreen.this.searchButton, PriceListScreen.this.searchField);
							applyFilter(PriceListScreen.this.searchField);
						}
					}
				}
			}
		};

		UiDispatcher.getInstance().addEdtErrorHandler(this.sessionListener);
	}
}
