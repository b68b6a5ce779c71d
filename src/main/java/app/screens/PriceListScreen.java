package app.screens;

import a1.f_2;

import api.parser.DynamicTableParser;
import api.parser.PetrolStationParser;

import app.context.AppContext;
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

import l0.c_2;

import m1.a1_2;
import m1.p_2;
import m1.s_2;
import m1.t_2;
import m1.x0_2;
import m1.z0_2;

import network.HttpClient;

import r0.d_2;

import t1.j_2;

import y0.o_2;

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
	private x0_2 stationList;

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
	private p_2 searchPanel;
	// Search button
	private ScalableIcon searchButton;

	// Applies the search filter
	private o1.b_2 textChangeListener;
	// Clears the search field and resets the filter
	private o1.b_2 searchToggleListener;
	// Listener registered on the dispatcher while the screen is shown
	private o1.b_2 sessionListener;

	// Stores Text field value, to recovery search state
	private String lastSearchText = "";

	// Filter column names
	private ArrayList filterOptions;

	// Search field
	private z0_2 searchField;
	// Indicates whether the clear icon is shown on the search button
	private boolean clearVisible;

	private f_2 dateFormat = new f_2("dd.mm.yyyy");

	public PriceListScreen(BaseScreen parent) {
		super(parent, LeftButtonType.MENU_BUTTON, j_2.j().s("price_list_header", "Price list"), false);
		lastSearchText = "";
		new PetrolStationsThread(this);
	}

	/**
	 * Adds prices and stations on section
	 */
	private void addResultsPage(final int index, final p_2 container, final boolean showMore) {
		// Each section starts from page 0, so the first request covers filteredStations 0 to 4.
		pageIndexes[index] = 0;
		loadStations(index, new BatchTask() {
			private void onShowMore(final int index, final boolean showMore, o1.a_2 ev) {
				loadNextPage(index, showMore);
			}

			@Override
			public void run() {
				// The builder's show-more action loads the next page of this same section.
				PetrolStationPricesBuilder pricesBuilder = new PetrolStationPricesBuilder((o1.a_2 ev1) -> {
					onShowMore(index, showMore, ev1);
				});
				// Kept so that loadNextPage can append later pages through showStations.
				resultLists[index] = pricesBuilder;

				// The search panel is built again on every rebuild, which replaces the searchField
				// and searchButton fields.
				container.l6("North", buildSearchPanel());

				container.l6("Center",
						pricesBuilder.build(items, filterOptions, standardFuelPrices[index], premiumFuelPrices[index], dieselFuelPrices[index], exhausted[index], showMore));
				stationList.U7();
			}
		});
	}

	/**
	 * Both listeners are created together because each handler changes which of the two the search
	 * button holds.
	 */
	private void bindSearchListeners(final ScalableIcon searchButton, final z0_2 searchField) {
		textChangeListener = new o1.b_2() {
			@Override
			public void y(o1.a_2 evt) {
				applyFilter(searchField);

				if (!(searchField.F6().isEmpty()) && !("".equals(searchField.F6()))) {
					postShowClearIcon(searchButton);
				}
			}
		};

		// Clearing resets the text, restores the search icon and filters with empty text, so every
		// station is listed again.
		searchToggleListener = new o1.b_2() {
			@Override
			public void y(o1.a_2 ev) {
				searchField.clear();
				clearVisible = false;
				searchButton.setImage("search.png", true);
				searchButton.H5("CardListSearchButton");
				searchButton.i7(searchToggleListener);
				searchButton.R6(textChangeListener);
				postShowSearchIcon(searchButton);
				applyFilter(searchField);
			}
		};
	}

	/**
	 * Build search panel, with search field and search button
	 * @return Container filled with search panel
	 */
	private p_2 buildSearchPanel() {
		// Set container for panel
		p_2 searchAndFilterContainer = new p_2(new r1.a_2());
		searchAndFilterContainer.H5("NorthBlueBottomShadowContainer");

		// Create search field
		searchField = new a1_2();
		searchField.m7(j_2.j().s("gas_stations_search_hint", "Enter name BS, address or city"));
		searchField.H5("CardListAdditionalNumbersField");
		searchField.x6().H5("CardListAdditionalNumbersFieldHint");
		// Restore last search text
		searchField.r7(lastSearchText);

		// Apply time scale to search field
		TimeScaleHelper.applyTimeScale(15, searchField);

		// Choose search or clear icon depending on the last search text
		if ("".equals(lastSearchText)) {
			searchButton = new ScalableIcon("search.png");
			bindSearchListeners(searchButton, searchField);
			searchButton.R6(textChangeListener);
			updateSearchButton(searchButton, searchField);
		} else {
			searchButton = new ScalableIcon("search-close.png");
			bindSearchListeners(searchButton, searchField);
			searchButton.R6(searchToggleListener);
			updateSearchButton(searchButton, searchField);
		}

		// Text change listener - updates the search button while the user types
		searchField.i6(new o1.e_2() {
			@Override
			public void b(int offset, int length) {
				if (clearVisible) {
					updateSearchButton(searchButton, searchField);
				}
			}
		});

		// Set search button style name
		searchButton.H5("CardListSearchButton");

		p_2 searchLineContainer = new p_2(new r1.a_2());
		searchLineContainer.H5("SearchAndFilterWrapperContainer");
		this.searchPanel = searchLineContainer;

		p_2 searchWithButtonContainer = new p_2(new r1.a_2());
		searchWithButtonContainer.H5("GasStationsSearchFiledWrapper");
		searchWithButtonContainer.l6("Center", searchField);
		searchWithButtonContainer.l6("East", searchButton);

		searchLineContainer.l6("Center", searchWithButtonContainer);

		m1.f_2 filterIcon = new ScalableIcon("filter-settings-blue.png");
		filterIcon.H5("GasStationsSearchFilterIcon");
		p_2 iconContainer = new p_2(new r1.a_2());
		iconContainer.H5("GasStationsSearchFilterWrapper");
		iconContainer.l6("Center", filterIcon);

		searchAndFilterContainer.l6("Center", searchPanel);

		return searchAndFilterContainer;
	}

	/**
	 * Runs off the thread that called addContent. It waits up to 50 tries of 100 ms (about 5 s)
	 * for the session list. The server is only asked when that list is still null, so an empty
	 * list stays empty.
	 */
	private ArrayList loadPetrolStations() {
		ArrayList s = AppSession.getInstance().getStations();

		// Add timeout if not loaded yet
		int numberOfTries = 0;
		while ((s == null || s.isEmpty()) && numberOfTries < 50) {
			s = AppSession.getInstance().getStations();
			numberOfTries++;
			try {
				Thread.sleep(100);
			} catch (Exception ignore) {
			}
		}

		// Get stations from server if not loaded in session
		if (s == null) {
			// Load station object
			HttpClient c = new HttpClient();

			String uri = "https://portal.example/" + "v2/web-portal-api-web/rest/members/petrolStationsFullDataInit";
			c_2 params = new c_2();
			Map results = new HashMap();

			// Create parser for details
			PetrolStationParser parser = new PetrolStationParser();
			try {
				// If the request throws, results stays an empty map and is still handed to the
				// parser.
				results = c.request(uri, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			s = parser.parseStations(results);

			// set location of user for each station
			GeoUtils.updateDistances(s, AppSession.getInstance().getUserLocation(), true);

			// update station in session global
			AppSession.getInstance().setStations(s);
		}

		// Filter stations for region
		ArrayList filteredList = new ArrayList();
		// Keeps only stations whose region id equals the id chosen for the user's region. Any
		// region other than the two named cases falls to the default id.
		String stationRegionIdentificator = "";

		Iterator stationIt = s.iterator();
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
		s = filteredList;
		return s;
	}

	@Override
	protected void onPrepare() {
	}

	@Override
	protected void addContent(final p_2 contentPanel) {
		// Loading runs on its own thread, and refreshForm is posted only after it ends, even when
		// loading fails.
		Thread t = new Thread(() -> loadInitialData());
		t.start();
	}

	/**
	 * Builds view. Initialize field stationList, that aquires Pricelist view based on layout
	 */
	private void buildResultsView(int previousSelected) {
		p_2 mainView = new p_2(r1.b_2.v());
		mainView.K7();
		mainView.j8(true);

		stationList = new x0_2();
		stationList.B9("TabBackground");

		p_2 withoutCardsContainer = new p_2(new r1.a_2());
		p_2 withCardsContainer = new p_2(new r1.a_2());

		try {
			// The first card's name becomes the tab title, shown as a dotted date if it parses. If
			// it does not parse, the raw name is used. The cards list must not be empty.
			Date expireDate = dateFormat.m(((IdName) cards.get(0)).getName());
			stationList.b9(ValueConverter.formatDottedDate(expireDate), withoutCardsContainer);

		} catch (a1.e_2 e) {
			stationList.b9(((IdName)cards.get(0)).getName(), withoutCardsContainer);
		}

		// Only section 0 is built and added as a tab.
		addResultsPage(0, withoutCardsContainer, true);

		// The earlier tab is reselected only if it still exists after the rebuild.
		if (stationList.l9() > previousSelected) {
			stationList.y9(previousSelected);
		}
	}

	private void loadInitialData() {
		try {
			// A failure is logged and leaves stations unchanged, which is null on the first load.
			stations = loadPetrolStations();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		t_2.f0().p(() -> refreshForm());
	}

	private static void showErrorMessage(s_2 loadingIndicator) {
		loadingIndicator.K8();
		r0.j_2.o(j_2.j().s("Unexpected error.", "Unexpected error occurred. Please try again."), '\ue000', 2000).p();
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
			o_2.c(e);
		}

		filterOptions = parser.parseColumns(response);
	}

	private static void dismissLoadingOnError(s_2 loadingIndicator) {
		loadingIndicator.K8();
	}

	private static void dismissLoading(s_2 loadingIndicator) {
		loadingIndicator.K8();
	}

	/**
	 * Runs on a worker thread. dismissLoading is posted from the finally block on every path, so
	 * on a failure the indicator is dismissed a second time.
	 */
	private void fetchPrices(
			final c_2 params,
			final l0.a_2 paramsList,
			c_2 dropDownValue,
			HttpClient c,
			s_2 loadingIndicator,
			final int index,
			DynamicTableParser parser,
			final BatchTask batchTask) {
		try {
			params.o("selectedPetrolStations", paramsList);
			params.o("selectedDropDownValue", dropDownValue);
			// add language ID
			try {
				String languageId = AppContext.getInstance().settings.getLanguage().getId();
				if (languageId != null) {
					params.o("languageId", languageId);
				}
			} catch (Exception e) {
				o_2.c(e);
			}
			String uri = "https://portal.example/" + "web-portal-api-web/rest/members/pricesOnStationsReportSearch";
			Map response = c.request(uri, params);

			// success must be the string "true"; a Boolean true fails String.equals.
			if (response != null && "true".equals(response.get("success"))) {
				// Posted before the batch task so that, if posted tasks run in order, prices and
				// filterOptions are set before the builder reads them.
				t_2.f0().p(() -> storePrices(index, response, parser));

				ArrayList items = parser.parseRows(response);

				// A page with no rows marks the section exhausted, whatever the page count said.
				if (items.size() == 0) {
					exhausted[index] = true;
				}

				if (batchTask != null) {
					batchTask.setItems(items);
					t_2.f0().p(batchTask);
				}
			} else {
				t_2.f0().p(() -> showErrorMessage(loadingIndicator));
			}
		} catch (Exception e) {
			o_2.c(e);
			t_2.f0().p(() -> dismissLoadingOnError(loadingIndicator));
		} finally {
			t_2.f0().p(() -> dismissLoading(loadingIndicator));
		}
	}

	/**
	 * Show search icon on the search button
	 */
	private void showSearchIcon(ScalableIcon searchButton) {
		clearVisible = false;
		searchButton.setImage("search.png", true);
		searchButton.H5("CardListSearchButton");
		searchButton.i7(searchToggleListener);
		searchButton.R6(textChangeListener);
	}

	/**
	 * Show clear icon on the search button
	 */
	private void showClearIcon(ScalableIcon searchButton) {
		clearVisible = true;
		searchButton.setImage("search-close.png", true);
		searchButton.H5("CardListSearchButton");
		searchButton.i7(textChangeListener);
		searchButton.R6(searchToggleListener);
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
	private void updateSearchButton(ScalableIcon searchButton, z0_2 searchField) {
		// Shows the clear icon only when the non-blank text equals the last applied search. Text
		// made only of spaces counts as blank.
		if (!searchField.F6().trim().isEmpty() && searchField.F6().equals(lastSearchText)) {
			postShowClearIcon(searchButton);
		} else {
			postShowSearchIcon(searchButton);
		}
	}

	/**
	 * Load stations based on current page
	 */
	private void loadStations(final int index, final BatchTask batchTask) {
		final s_2 loadingIndicator = new d_2().o6();

		// Section 1 needs at least two cards.
		final IdName card = (IdName) cards.get(index);
		HttpClient c = new HttpClient();
		c_2 params = new c_2();
		final l0.a_2 paramsList = new l0.a_2();
		DynamicTableParser parser = new DynamicTableParser();

		try {
			c_2 dropDownValue = new c_2();
			dropDownValue.o("id", card.getId());
			dropDownValue.o("name", card.getName());

			int pageIndex = pageIndexes[index];

			// five stations per page
			if (filteredStations.size() > 0) {
				// For example, pageIndex 2 gives stations 10 to 14, placed at list positions 0 to
				// 4.
				int offset = pageIndex * 5;
				for (int i = offset; i < filteredStations.size() && i < offset + 5; i++) {
					c_2 p = new c_2();
					p.o("petrolStationId", ((PetrolStation) filteredStations.get(i)).getId());
					p.o("petrolStationName", ((PetrolStation) filteredStations.get(i)).getName());
					p.o("petrolStationCode", ((PetrolStation) filteredStations.get(i)).getCode());
					paramsList.g(i - offset, p);
				}

				// For example, with 12 stations, page 2 gives 10 + 5 = 15 >= 12, so the section is
				// exhausted.
				exhausted[index] = (offset + 5 >= filteredStations.size());
			}

			// An empty page sends no request and runs the batch with no items.
			if (paramsList.e() <= 0) {
				loadingIndicator.K8();

				if (batchTask != null) {
					batchTask.setItems(new ArrayList(0));
					t_2.f0().p(batchTask);
				}
				exhausted[index] = true;
				return;
			}

			final c_2 requestParams = params;
			final HttpClient httpClient = c;
			final c_2 finalDropDownValue = dropDownValue;
			final DynamicTableParser finalParser = parser;

			Thread t = new Thread((() -> fetchPrices(requestParams, paramsList, finalDropDownValue, httpClient, loadingIndicator, index, finalParser, batchTask)));
			t.start();
		} catch (Exception e) {
			loadingIndicator.K8();
			o_2.c(e);
		}
	}

	/**
	 * Filters the list of stations by the text of the search field and rebuilds the view
	 */
	private void applyFilter(final z0_2 searchField) {
		// get petrol stations again
		stations = AppSession.getInstance().getStations();

		// Saved before the rebuild so that buildSearchPanel restores this text and picks the
		// matching icon.
		lastSearchText = searchField.F6();

		// set location of user for each station
		GeoUtils.updateDistances(stations, AppSession.getInstance().getUserLocation(), true);

		String searchFieldValue = searchField.F6();
		// Read before the rebuild replaces stationList.
		int previousSelected = stationList.j9();
		// A new list is made because, after refreshForm, filteredStations may be the session's own
		// list, and adding to it would change that list.
		filteredStations = new ArrayList();

		// filter stations by search text
		if (searchField.F6().isEmpty() || searchField.F6().equals("")) {
			filteredStations.addAll(stations);
		} else {
			String filter = searchField.F6();
			Iterator it = stations.iterator();
			while (it.hasNext()) {
				PetrolStation station = (PetrolStation) it.next();
				if (SearchMatcher.matches(station, filter)) {
					filteredStations.add(station);
				}
			}
		}

		// clear content
		contentPanel.K7();

		// buildResultsView
		buildResultsView(previousSelected);

		// Set new view
		contentPanel.l6("Center", stationList);
	}

	@Override
	public List getExtraItems() {
		List items = new ArrayList();
		items.add(new HelpItem(HelpItem.Anchor.BOTTOM, searchPanel, j_2.j().s("help_search", "Search"),
				j_2.j().s("help_search_gas_prices_desc", "Price list search by parameters")));
		return items;
	}

	/**
	 * Set search icon for search button
	 */
	private void postShowSearchIcon(ScalableIcon searchButton) {
		t_2.f0().p(() -> showSearchIcon(searchButton));
	}

	/**
	 * Set clear icon for search button
	 */
	private void postShowClearIcon(ScalableIcon searchButton) {
		t_2.f0().p(() -> showClearIcon(searchButton));
	}

	/**
	 * Builds the first view once the stations are loaded
	 */
	private void refreshForm() {

		// Check if user left screen before all async operations complete
		if (AppPreferences.getInstance().getConfig() != selfScreen) {
			return;
		}


		// refresh stations -> update location
		GeoUtils.updateDistances(stations, AppSession.getInstance().getUserLocation(), true);

		// initial load of all stations
		filteredStations = stations;

		// initial load of page
		contentPanel.k8(true);
		contentPanel.u5(false);

		// Cards must be set before buildResultsView, which reads cards.get(0).
		cards = AppSession.getInstance().getCards();

		// buildResultsView
		buildResultsView(0);

		// Set new view
		contentPanel.l6("Center", stationList);
	}

	@Override
	protected void onFormReady() {
		final PriceListScreen screen = this;

		// Acts only on events whose value is Boolean.FALSE, and reapplies a non-empty search while
		// this screen is still current.
		this.sessionListener = new o1.b_2() {
			@Override
			public void y(o1.a_2 d) {
				if (Boolean.FALSE.equals(d.c())) {
					if (AppPreferences.getInstance().getConfig() != screen) {
						// Once another screen is current, the listener unregisters itself.
						t_2.f0().r1(sessionListener);
					} else {
						if (PriceListScreen.this.searchField.F6() != null && !"".equals(PriceListScreen.this.searchField.F6())) {
							updateSearchButton(PriceListScreen.this.searchButton, PriceListScreen.this.searchField);
							applyFilter(PriceListScreen.this.searchField);
						}
					}
				}
			}
		};

		t_2.f0().n(this.sessionListener);
	}
}
