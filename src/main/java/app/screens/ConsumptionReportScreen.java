/*
 * Builds a three-tab consumption report: the user's region, abroad, and the top five cards and
 * stations. onPrepare clears the content and calls buildTabs, which shows the selected tab through
 * showTab. Each tab builder adds a header with a calendar button, then calls a load method that
 * puts a loading indicator in the panel and starts a thread. That thread sends the fromDate to
 * toDate range in an HTTP request and passes the response to a show method through
 * UiDispatcher.callSerially, which renders it only if this screen is still current. The date
 * fields are shared by all tabs, so a range picked in one tab is used by whichever tab is built
 * next.
 */
package app.screens;

import com.lorvetro.cms.AppPreferences;

import dates.DateFormats;

import events.Event;

import errors.RequestException;

import app.text.ValueConverter;

import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;

import network.HttpClient;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.LayoutManager;

import listeners.DateRangeListener;

import localization.Localizer;

import logging.Logger;

import parsers.ConsumptionParser;
import parsers.SummaryParser;

import widgets.ProgressHeader;

import reportmodels.CardConsumption;
import reportmodels.TopFiveResult;

import request.RequestParams;

import app.model.ScoredMap;
import app.model.SummaryRecord;

import layouts.TableLayout;

import api.parser.TopFiveParser;

import ui.Button;
import ui.Component;
import ui.Container;
import ui.TabbedContainer;
import ui.UiDispatcher;

import app.dashboard.ConsumptionReportBuilder;
import app.dashboard.PercentageBar;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

public class ConsumptionReportScreen extends NotificationBaseScreen {

    /**
     * Inner panels that hold the top five rows; createTop5CardsPanel and createTop5StationsPanel
     * reassign them each time the Top 5 tab is built.
     */
    private Container top5CardsPanel;
    private Container top5StationsPanel;
    /**
     * Holds the last parsed card and station lists; each top five show method replaces only its
     * own list.
     */
    private TopFiveResult consumptionData;
    /**
     * Report range shared by every tab. openDatePicker replaces it and each tab builder reads it.
     */
    private Date fromDate;
    private Date toDate;
    /**
     * Outer tab pages created by buildTabs and refilled by the tab builders.
     */
    private Container regionPanel;
    private Container abroadPanel;
    private Container top5Panel;
    private TabbedContainer tabBar;
    /**
     * Index of the tab last shown: 0 region, 1 abroad, 2 Top 5, matching showTab. It survives
     * onPrepare, so a rebuilt screen reopens on the same tab.
     */
    private int selectedTab;

    /**
     * Starts with an empty result and a range from one calendar month ago to now.
     */
    public ConsumptionReportScreen(BaseScreen pParent) {
        super(pParent, LeftButtonType.BACK_BUTTON, Localizer.getInstance().localize("Reports", "Reports"), false);

        consumptionData = new TopFiveResult();
        toDate = new Date();

        Calendar calendar = Calendar.getInstance();
        // Setting MONTH to the current month minus one relies on the lenient Calendar. In January
        // the value is -1, which rolls to December of the previous year. Day and time are kept, so
        // 15 March 10:00 gives 15 February 10:00.
        calendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH) - 1);
        fromDate = calendar.getTime();
        selectedTab = 0;
    }

    /**
     * Fills the parent with one row per entry, or with a no-data label if the list is null or
     * empty. It makes two passes: the first finds the lowest and highest consumption, and the
     * second calls addProgressRow with both, so every bar is scaled against the same range.
     */
    private void populateRows(Container parent, List consumptionData) {
        if (consumptionData == null || consumptionData.isEmpty()) {
            parent.setLayout(new BorderLayout());
            parent.addComponent("Center",
                    new SizedLabel(Localizer.getInstance().localize("no_data_for_specified_time_interval", "There is no data for the specified time interval."), "ReportNoDataInfo"));
            return;
        }

        // create a grid with the proper count of rows
        parent.setLayout(new TableLayout(consumptionData.size(), 3));

        // add data to the grid
        Iterator it = consumptionData.iterator();

        // Null until the first entry is read. The list is non-empty here, so both are set before
        // the second pass.
        Double min = null;
        Double max = null;
        double value;

        // get the min and max consumption value for this list:
        while (it.hasNext()) {
            value = ((CardConsumption) it.next()).getConsumption();

            if (min == null || value < min.doubleValue()) {
                min = new Double(value);
            }

            if (max == null || value > max.doubleValue()) {
                max = new Double(value);
            }
        }

        // A fresh iterator is needed because the first pass used up the old one.
        it = consumptionData.iterator();

        while (it.hasNext()) {
            addProgressRow(parent, (CardConsumption) it.next(), min, max);
        }

    }

    /**
     * Builds the top five cards block: a header with the title and a calendar button, above
     * top5CardsPanel. The fetch starts before the block is attached, and its result arrives later
     * through callSerially.
     */
    private Container createTop5CardsPanel() {
        Container top5CardsAndChooseMonthPanel = new Container(new BorderLayout());
        top5CardsPanel = new Container(new TableLayout(5, 3));
        top5CardsPanel.setUIID("WhiteBackgroundWithShadows");
        top5CardsPanel.setScrollVisible(false);

        Component top5CardsLabel = new SizedLabel(22.0F, Localizer.getInstance().localize("reports_activity_top5cards_headline", "Top 5 cards by consumption (l)"), "ReportsTabHeaderLabel");
        top5CardsLabel.getStyle().setAlignment(Component.LEFT);

        Container top5CardsChooseMonthPanel = new Container(new BorderLayout());
        top5CardsChooseMonthPanel.setUIID("ReportsHeaderWithChooseMonths");
        top5CardsChooseMonthPanel.addComponent("Center", layouts.FlowLayout.wrapMiddle(top5CardsLabel));
        // The button is bound to the inner panel, so a newly picked range reloads only this block.
        Component chooseMonthButton = this.createCalendarButton(top5CardsPanel, "top5Cards");
        top5CardsChooseMonthPanel.addComponent("East", BorderLayout.wrapCenter(chooseMonthButton));

        Date currentDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);

        // Starts fetching the data from the server on a background thread:
        this.loadTop5CardsData(top5CardsPanel, fromDate, toDate);

        top5CardsAndChooseMonthPanel.addComponent("North", top5CardsChooseMonthPanel);
        top5CardsAndChooseMonthPanel.addComponent("Center", top5CardsPanel);
        return top5CardsAndChooseMonthPanel;
    }

    /**
     * Same structure as the cards block, for stations. The type string "top5Stations" routes a
     * picked range to loadTop5StationsData.
     */
    private Container createTop5StationsPanel() {
        Container top5StationsAndChooseMonthPanel = new Container(new BorderLayout());
        top5StationsPanel = new Container(new TableLayout(5, 3));
        top5StationsPanel.setUIID("WhiteBackgroundWithShadows");
        top5StationsPanel.setScrollVisible(false);

        Component top5StationsLabel = new SizedLabel(22.0F, Localizer.getInstance().localize("reports_activity_top5Stations_headline", "Consumption on TOP 5 PS (l)"), "ReportsTabHeaderLabel");
        top5StationsLabel.getStyle().setAlignment(Component.LEFT);

        Container top5StationsChooseMonthPanel = new Container(new BorderLayout());
        top5StationsChooseMonthPanel.setUIID("ReportsHeaderWithChooseMonths");
        top5StationsChooseMonthPanel.addComponent("Center", layouts.FlowLayout.wrapMiddle(top5StationsLabel));
        Component chooseMonthButton = this.createCalendarButton(top5StationsPanel, "top5Stations");
        top5StationsChooseMonthPanel.addComponent("East", BorderLayout.wrapCenter(chooseMonthButton));

        this.loadTop5StationsData(top5StationsPanel, fromDate, toDate);

        top5StationsAndChooseMonthPanel.addComponent("North", top5StationsChooseMonthPanel);
        top5StationsAndChooseMonthPanel.addComponent("Center", top5StationsPanel);
        return top5StationsAndChooseMonthPanel;
    }

    /**
     * Clears the panel and shows a fresh loading indicator before fetching off the UI thread.
     */
    private void loadAbroadData(Container abroadPanel, Date fromData, Date toData) {

        abroadPanel.removeAll();
        abroadPanel.add(layouts.FlowLayout.wrapCentered(this.createLoadingIndicator()));
        // The request runs on a new thread and returns to the UI only through callSerially. The
        // panel passed in is the one the result later replaces.
        ConsumptionReportScreen screen = this;

        (new Thread(() -> screen.fetchAbroadConsumption(fromData, toData, screen, abroadPanel))).start();
    }

    /**
     * Same steps as loadAbroadData, for the user's region endpoint.
     */
    private void loadRegionData(Container regionPanel, Date fromDate, Date toDate) {

        regionPanel.removeAll();
        regionPanel.add(layouts.FlowLayout.wrapCentered(this.createLoadingIndicator()));
        ConsumptionReportScreen screen = this;

        (new Thread(() -> screen.fetchSerbiaConsumption(fromDate, toDate, screen, regionPanel))).start();
    }

    /**
     * Creates the calendar icon. A tap opens the date picker with the type string and target panel
     * captured here. The type must match a case in openDatePicker for the picked range to reload
     * anything.
     */
    private Component createCalendarButton(Container container, String type) {
        final Button calendarButton = new ScalableIcon("calendar_icon.png");
        ConsumptionReportScreen reportsScreen = this;

        calendarButton.addActionListener((e) -> reportsScreen.openDatePicker(reportsScreen, type, container, e));

        return calendarButton;
    }

    /**
     * Creates the three tab pages, labels the first by the user's region and shows the selected
     * tab. The region tab is added first so that index 0 maps to it in showTab.
     */
    private void buildTabs() {
        Container tabPanel = new Container(FlowLayout.horizontal());
        tabPanel.setScrollableX(true);
        tabPanel.setScrollVisible(false);

        this.regionPanel = new Container(new BorderLayout());
        this.abroadPanel = new Container(new BorderLayout());
        this.top5Panel = new Container(new BorderLayout());
        this.tabBar = new TabbedContainer();
        this.tabBar.setTabsUIID("TabBackground");

        String tabName;

        switch (AppPreferences.getInstance().getUserRegion()) {
            case UNKNOWN:
                tabName = Localizer.getInstance().localize("Unknown", "Unknown").toUpperCase();
                this.tabBar.addTab(tabName, this.regionPanel);
                break;
            case SERBIA:
                tabName = Localizer.getInstance().localize("Serbia", "Serbia").toUpperCase();
                this.tabBar.addTab(tabName, this.regionPanel);
                break;
            case BULGARIA:
                tabName = Localizer.getInstance().localize("Bulgaria", "Bulgaria").toUpperCase();
                this.tabBar.addTab(tabName, this.regionPanel);
                break;
            case BIH:
                tabName = Localizer.getInstance().localize("BiH", "BiH").toUpperCase();
                this.tabBar.addTab(tabName, this.regionPanel);
        }

        this.tabBar.addTab(Localizer.getInstance().localize("Abroad", "Abroad").toUpperCase(), this.abroadPanel);
        this.tabBar.addTab(Localizer.getInstance().localize("Top 5", "Top 5").toUpperCase(), this.top5Panel);
        this.contentPanel.addComponent("Center", this.tabBar);
        // The selection is set before the listener is added, so it does not reach onTabChanged;
        // the tab is shown by the explicit call below.
        this.tabBar.setSelectedIndex(this.selectedTab);

        // Exceptions while building the first tab are printed, and the tab bar stays in place.
        try {
            this.showTab(this.selectedTab);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConsumptionReportScreen reportsScreen = this;
        // Each later switch rebuilds the chosen tab from scratch, which starts a new fetch.
        this.tabBar.addSelectionListener((oldVal, newVal) -> {
            reportsScreen.onTabChanged(oldVal, newVal);
        });
    }

    /**
     * Switches the panel to a BorderLayout holding a loading indicator before the thread starts.
     * populateRows later sets the TableLayout it needs.
     */
    private void loadTop5CardsData(Container top5CardsPanel, Date fromDate, Date toDate) {
        top5CardsPanel.removeAll();
        top5CardsPanel.setLayout(new BorderLayout());
        top5CardsPanel.addComponent("Center", layouts.FlowLayout.wrapCentered(this.createLoadingIndicator()));
        ConsumptionReportScreen screen = this;
        (new Thread(() -> {
            screen.fetchTopCardsConsumption(fromDate, toDate, screen, top5CardsPanel);
        })).start();
    }

    /**
     * Same steps as loadTop5CardsData, for the stations panel.
     */
    private void loadTop5StationsData(Container top5StationsPanel, Date fromDate, Date toDate) {
        top5StationsPanel.removeAll();
        top5StationsPanel.setLayout(new BorderLayout());
        top5StationsPanel.addComponent("Center", layouts.FlowLayout.wrapCentered(this.createLoadingIndicator()));
        ConsumptionReportScreen screen = this;
        (new Thread(() -> {
            screen.fetchTopStationsConsumption(fromDate, toDate, screen, top5StationsPanel);
        })).start();
    }

    /**
     * Runs on the background thread. It requests abroad consumption for the range, parses the
     * response and passes the result to showAbroadResults on the UI thread. A parse failure is
     * logged and a null result is passed on, which showAbroadResults shows as the no-data box. A
     * request failure is only logged, and the panel keeps its loading indicator.
     */
    private void fetchAbroadConsumption(Date fromDate, Date toDate, ConsumptionReportScreen screen, Container abroadPanel) {
        try {
            HttpClient httpClient = new HttpClient();
            RequestParams requestParams = new RequestParams();
            requestParams.put("dateFrom", DateFormats.formatStart(fromDate));
            requestParams.put("dateTo", DateFormats.formatEnd(toDate));

            String url = "https://cards.example/"
                    + "v2/web-portal-api-web/rest/members/reports/v3/fetchConsumptionInRegions";

            Map rawData = httpClient.request(url, requestParams);
            ScoredMap consumptionResult = null;
            try {
                ConsumptionParser consumptionParser = new ConsumptionParser();
                consumptionResult = consumptionParser.parse(rawData);
            } catch (Exception parseException) {
                Logger.error(parseException);
            }

            // An effectively final copy is needed for the lambda, because consumptionResult is
            // reassigned inside the try block.
            ScoredMap finalConsumptionResult = consumptionResult;
            UiDispatcher.getInstance().callSerially(() -> {
                screen.showAbroadResults(screen, abroadPanel, finalConsumptionResult);
            });
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Like fetchAbroadConsumption, but it widens the range to whole days and parses with
     * SummaryParser. A parse failure here reaches the outer handler, so showRegionResults is not
     * called.
     */
    private void fetchSerbiaConsumption(Date fromDate, Date toDate, ConsumptionReportScreen screen, Container container) {
        try {
            HttpClient httpClient = new HttpClient();
            RequestParams requestParams = new RequestParams();
            // The start is moved to 00:00:00 and the end to 23:59:59 of their days before
            // formatting. HOUR is the 12-hour field, so AM_PM is set alongside it.
            Calendar fixedFromDate = Calendar.getInstance();
            fixedFromDate.setTime(fromDate);
            fixedFromDate.set(Calendar.HOUR, 0);
            fixedFromDate.set(Calendar.MINUTE, 0);
            fixedFromDate.set(Calendar.SECOND, 0);
            fixedFromDate.set(Calendar.AM_PM, 0);
            Calendar fixedToDate = Calendar.getInstance();
            fixedToDate.setTime(toDate);
            fixedToDate.set(Calendar.HOUR, 23);
            fixedToDate.set(Calendar.MINUTE, 59);
            fixedToDate.set(Calendar.SECOND, 59);
            fixedToDate.set(Calendar.AM_PM, 0);
            requestParams.put("dateFrom", DateFormats.formatStart(fixedFromDate.getTime()));
            requestParams.put("dateTo", DateFormats.formatEnd(fixedToDate.getTime()));

            String url = "https://cards.example/"
                    + "v2/web-portal-api-web/rest/members/reports/v3/fetchConsumptionInSerbia";

            Map rawData = httpClient.request(url, requestParams);
            SummaryParser summaryParser = new SummaryParser();
            SummaryRecord summaryRecord;
            summaryRecord = summaryParser.parse(rawData);

            UiDispatcher.getInstance().callSerially(() -> {
                screen.showRegionResults(screen, container, summaryRecord);
            });
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Opens CalendarScreen with the current range. When a range is picked, it replaces the shared
     * fromDate and toDate, and the type string chooses which loader refills the panel bound to the
     * button. Single-date picks are ignored. A RequestException from creating or showing the
     * picker is logged.
     */
    private void openDatePicker(ConsumptionReportScreen screen, String type, Container container, Event event) {
        try {
            CalendarScreen calendarScreen = new CalendarScreen(screen, fromDate, toDate, new DateRangeListener() {
                @Override
                public void onRangeSelected(Date fromDate, Date toDate) {
                    // ConsumptionReportScreen.this is needed because the listener's parameters
                    // shadow the fields.
                    ConsumptionReportScreen.this.fromDate = fromDate;
                    ConsumptionReportScreen.this.toDate = toDate;
                    switch (type) {
                        case "top5Cards":
                            ConsumptionReportScreen.this.loadTop5CardsData(container, fromDate, toDate);
                            break;
                        case "top5Stations":
                            ConsumptionReportScreen.this.loadTop5StationsData(container, fromDate, toDate);
                            break;
                        case "abroad":
                            ConsumptionReportScreen.this.loadAbroadData(container, fromDate, toDate);
                            break;
                        case "userRegion":
                            ConsumptionReportScreen.this.loadRegionData(container, fromDate, toDate);
                    }

                }

                @Override
                public void onDateSelected(Date date) {
                }
            });
            calendarScreen.show();
        } catch (RequestException e) {
            Logger.error(e);
        }

    }

    /**
     * Remembers the index so onPrepare reopens this tab, then rebuilds the tab.
     */
    private void onTabChanged(int oldTabIndex, int newTabIndex) {
        this.selectedTab = newTabIndex;
        this.showTab(newTabIndex);
    }

    /**
     * Only the request runs on this thread. Parsing happens in showTopCardsResults on the UI
     * thread, so the parser is handed over with the raw map. A request failure is only logged.
     */
    private void fetchTopCardsConsumption(Date fromDate, Date toDate, ConsumptionReportScreen screen, Container top5Cards) {
        try {
            HttpClient httpClient = new HttpClient();
            RequestParams requestParams = new RequestParams();
            TopFiveParser topFiveParser = new TopFiveParser();
            requestParams.put("dateFrom", DateFormats.formatStart(fromDate));
            requestParams.put("dateTo", DateFormats.formatEnd(toDate));

            String url = "https://cards.example/"
                    + "v2/web-portal-api-web/rest/members/reports/v2/topFiveCardsConsumption";

            Map rawTopFiveData = httpClient.request(url, requestParams);
            UiDispatcher.getInstance().callSerially(() -> {
                screen.showTopCardsResults(screen, top5Cards, topFiveParser, rawTopFiveData);
            });
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Same flow as fetchTopCardsConsumption, against the stations endpoint.
     */
    private void fetchTopStationsConsumption(Date fromDate, Date toDate, ConsumptionReportScreen screen, Container topResultsContainer) {
        try {
            HttpClient httpClient = new HttpClient();
            RequestParams requestParams = new RequestParams();
            Map params = new HashMap();
            TopFiveParser topFiveParser = new TopFiveParser();
            requestParams.put("dateFrom", DateFormats.formatStart(fromDate));
            requestParams.put("dateTo", DateFormats.formatEnd(toDate));

            String url = "https://cards.example/"
                    + "v2/web-portal-api-web/rest/members/reports/v2/topFivePSConsumption";

            Map rawTopFiveData = httpClient.request(url, requestParams);
            UiDispatcher.getInstance().callSerially(() -> {
                this.showTopStationsResults(screen, topResultsContainer, topFiveParser, rawTopFiveData);
            });
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Results are dropped unless getCurrentScreen() returns this same screen instance, so a late response
     * does not touch a screen that is no longer current.
     */
    private void showRegionResults(ConsumptionReportScreen screen, Container contentContainer, SummaryRecord summaryRecord) {

        if (AppPreferences.getInstance().getCurrentScreen() != screen) {
            return;
        }
        // Content is replaced, not appended: the total section comes first, then either the item
        // section or a no-data box.
        contentContainer.removeAll();
        ConsumptionReportBuilder consumptionReportBuilder = new ConsumptionReportBuilder();
        Container totalSection = consumptionReportBuilder.buildTotalSection(summaryRecord);
        contentContainer.add(totalSection);

        // A null item list and an empty one are both treated as no data.
        boolean isDataEmpty = summaryRecord.getItems() == null || summaryRecord.getItems().isEmpty();

        Container dataContainer;
        if (!isDataEmpty) {
            dataContainer = new ConsumptionReportBuilder().buildSection(null, summaryRecord.getItems(), true);
        } else {
            dataContainer = new Container(new BorderLayout());
            dataContainer.setUIID("WhiteBackgroundWithShadows");
            dataContainer.addComponent("Center", new SizedLabel(Localizer.getInstance().localize("no_data_for_specified_time_interval", "There is no data for the specified time interval."), "ReportNoDataInfo"));
        }
        contentContainer.add(dataContainer);
        contentContainer.revalidate();

        // The tab bar and form are revalidated as well, so the enclosing containers lay out the
        // new content.
        this.tabBar.revalidate();
        this.form.revalidate();
    }

    /**
     * Renders the abroad result: a total row from buildAbroadSection, then one section per region
     * in the map's iteration order. Like the other show methods, it drops the result if the screen
     * is no longer current.
     */
    private void showAbroadResults(ConsumptionReportScreen screen, Container contentContainer, ScoredMap consumptionResult) {
        if (AppPreferences.getInstance().getCurrentScreen() != screen) {
            return;
        }

        contentContainer.removeAll();
        // A null result or null or empty regions fall through to the no-data box.
        if (consumptionResult != null && consumptionResult.getRegions() != null && !consumptionResult.getRegions().isEmpty()) {
            ConsumptionReportBuilder consumptionReportBuilder = new ConsumptionReportBuilder();
            Container row = consumptionReportBuilder.buildAbroadSection(consumptionResult);
            // add the total row to the grid
            contentContainer.add(row);
            // Iterator over the different regions:
            Iterator it = consumptionResult.getRegions().entrySet().iterator();

            // Iterate for each region:
            while (it.hasNext()) {
                String headline;
                Map.Entry entry = (Map.Entry) it.next();

                String iso;
                iso = (String) entry.getKey();
                // The headline is looked up under "state_name_" plus the lower-cased key and falls
                // back to the key itself. For "DE" the lookup is "state_name_de" with fallback
                // "DE", and the result is then upper-cased.
                headline = Localizer.getInstance().localize("state_name_" + iso.toLowerCase(), iso).toUpperCase();

                // Each map value is cast to List, so the parsed result must hold a List under
                // every key.
                row = consumptionReportBuilder.buildSection(headline, (List) entry.getValue(), false);

                // add the region section
                contentContainer.add(row);
            }
        } else {
            Container dataContainer = new Container(new BorderLayout());
            dataContainer.setUIID("WhiteBackgroundWithShadows");
            dataContainer.addComponent("Center", new SizedLabel(Localizer.getInstance().localize("no_data_for_specified_time_interval", "There is no data for the specified time interval."), "ReportNoDataInfo"));
            contentContainer.add(dataContainer);
        }

        this.tabBar.revalidate();
        this.form.revalidate();
    }

    /**
     * Parses on the UI thread, stores the card list in consumptionData and fills the panel through
     * populateRows. A null parse result gives a no-data label in a vertical flow. A null or empty
     * card list gets the no-data label from populateRows instead.
     */
    private void showTopCardsResults(ConsumptionReportScreen screen, Container top5CardsPanel, TopFiveParser topFiveParser, Map rawTopFiveData) {
        if (AppPreferences.getInstance().getCurrentScreen() != screen) {
            return;
        }

        top5CardsPanel.removeAll();
        TopFiveResult topFiveResult = topFiveParser.parseTopFive(rawTopFiveData);

        if (topFiveResult != null) {
            this.consumptionData.setCards(topFiveResult.getCards());
            this.populateRows(top5CardsPanel, consumptionData.getCards());
        } else {
            top5CardsPanel.setLayout(FlowLayout.vertical());
            top5CardsPanel.add(new SizedLabel(Localizer.getInstance().localize("no_data_for_specified_time_interval", "There is no data for the specified time interval."), "ReportNoDataInfo"));
        }
        // Marks the panel for a fresh layout because its layout manager may have changed, for
        // example from BorderLayout to TableLayout.
        top5CardsPanel.setNeedsRelayout(true);

        top5CardsPanel.revalidate();

        this.tabBar.revalidate();
        this.form.revalidate();
    }

    /**
     * Builds the animated indicator that stands in a panel while its data is fetched.
     */
    private ProgressHeader createLoadingIndicator() {
        // create loading indicator
        ProgressHeader loadingIndicator = new ProgressHeader();
        loadingIndicator.setAnimation((new ScalableIcon("loading-cursor-large.png")).getIcon());

        return loadingIndicator;
    }

    /**
     * Same as showTopCardsResults, for stations. The Container parameter named consumptionData
     * shadows the field, so the field is reached through this.
     */
    private void showTopStationsResults(ConsumptionReportScreen screen, Container consumptionData, TopFiveParser topFiveParser, Map rawTopFiveData) {
        if (AppPreferences.getInstance().getCurrentScreen() != screen) {
            return;
        }

        consumptionData.removeAll();
        TopFiveResult topFiveResult = topFiveParser.parseTopFive(rawTopFiveData);
        if (topFiveResult != null) {
            this.consumptionData.setStations(topFiveResult.getStations());
            this.populateRows(consumptionData, this.consumptionData.getStations());
        } else {
            consumptionData.setLayout(FlowLayout.vertical());
            consumptionData.add(new SizedLabel(Localizer.getInstance().localize("no_data_for_specified_time_interval", "There is no data for the specified time interval."), "ReportNoDataInfo"));
        }

        consumptionData.setNeedsRelayout(true);

        consumptionData.revalidate();

        this.tabBar.revalidate();
        this.form.revalidate();
    }

    /**
     * Builds the abroad tab: a header with the title and calendar button, above a vertically
     * scrollable panel that receives the results.
     */
    private void buildAbroadTab() {
        Container consumptionAbroadPanel = new Container(FlowLayout.vertical());
        consumptionAbroadPanel.setScrollableY(true); // make container scrollable vertically
        consumptionAbroadPanel.setScrollVisible(false);

        Component consumptionAbroadHeadline = new SizedLabel(22.0F, Localizer.getInstance().localize("reports_activity_consumption_abroad", "Consumption abroad"), "ReportsTabHeaderLabel");
        consumptionAbroadHeadline.getStyle().setAlignment(Component.LEFT);

        Container abroadHeaderPanel = new Container(new BorderLayout());
        abroadHeaderPanel.setUIID("ReportsHeaderWithChooseMonths");
        abroadHeaderPanel.addComponent("Center", layouts.FlowLayout.wrapMiddle(consumptionAbroadHeadline));
        Component chooseMonthButton = this.createCalendarButton(consumptionAbroadPanel, "abroad");
        abroadHeaderPanel.addComponent("East", BorderLayout.wrapCenter(chooseMonthButton));

        this.loadAbroadData(consumptionAbroadPanel, fromDate, toDate);
        this.abroadPanel.addComponent("North", abroadHeaderPanel);
        this.abroadPanel.addComponent("Center", consumptionAbroadPanel);
    }

    /**
     * Builds the region tab with a headline chosen by the user's region; any region not listed
     * gets the unknown headline. Clearing regionPanel first means a rebuild on each selection does
     * not stack content.
     */
    private void buildRegionTab() {
        this.regionPanel.removeAll();
        Container consumptionInSerbiaPanel = new Container(FlowLayout.vertical());
        consumptionInSerbiaPanel.setScrollVisible(false);
        consumptionInSerbiaPanel.setScrollableY(true);

        Component consumptionSerbiaHeadline;
        switch (AppPreferences.getInstance().getUserRegion()) {
            case SERBIA:
                consumptionSerbiaHeadline = new SizedLabel(22.0F, Localizer.getInstance().localize("reports_activity_consumption_in_serbia", "Consumption in Serbia"), "ReportsTabHeaderLabel");
                break;
            case BULGARIA:
                consumptionSerbiaHeadline = new SizedLabel(22.0F, Localizer.getInstance().localize("reports_activity_consumption_in_bulgaria", "Consumption in Bulgaria"), "ReportsTabHeaderLabel");
                break;
            case BIH:
                consumptionSerbiaHeadline = new SizedLabel(22.0F, Localizer.getInstance().localize("reports_activity_consumption_in_bih", "Consumption in BiH"), "ReportsTabHeaderLabel");
                break;
            default:
                consumptionSerbiaHeadline = new SizedLabel(22.0F, Localizer.getInstance().localize("reports_activity_consumption_in_unknown", "Consumption in unknown"), "ReportsTabHeaderLabel");
        }

        consumptionSerbiaHeadline.getStyle().setAlignment(Component.LEFT);
        Container abroadHeaderPanel = new Container(new BorderLayout());
        abroadHeaderPanel.setUIID("ReportsHeaderWithChooseMonths");
        abroadHeaderPanel.addComponent("Center", layouts.FlowLayout.wrapMiddle(consumptionSerbiaHeadline));
        Component chooseMonthButton = this.createCalendarButton(consumptionInSerbiaPanel, "userRegion");
        abroadHeaderPanel.addComponent("East", BorderLayout.wrapCenter(chooseMonthButton));

        this.loadRegionData(consumptionInSerbiaPanel, fromDate, toDate);
        this.regionPanel.addComponent("North", abroadHeaderPanel);
        this.regionPanel.addComponent("Center", consumptionInSerbiaPanel);
    }

    /**
     * Rebuilds the Top 5 tab as a scrollable stack with the cards block above the stations block.
     * Each block starts its own fetch, so two requests run in parallel.
     */
    private void buildTop5Tab() {
        this.top5Panel.removeAll();
        Container top5PanelWrapper = new Container(FlowLayout.vertical());
        top5PanelWrapper.setScrollableY(true);
        top5PanelWrapper.setScrollVisible(false);
        this.top5CardsPanel = new Container();
        this.top5CardsPanel.setUIID("WhiteBackgroundWithShadows");
        this.top5StationsPanel = new Container();
        this.top5StationsPanel.setUIID("WhiteBackgroundWithShadows");
        top5PanelWrapper.add(this.createTop5CardsPanel());
        top5PanelWrapper.add(this.createTop5StationsPanel());
        this.top5Panel.addComponent("Center", top5PanelWrapper);
    }

    /**
     * Indices outside 0 to 2 build nothing.
     */
    private void showTab(int index) {
        switch (index) {
            case 0:
                this.buildRegionTab();
                break;
            case 1:
                this.buildAbroadTab();
                break;
            case 2:
                this.buildTop5Tab();
        }

    }

    /**
     * Adds one row of name, bar and amount, with the bar scaled between the list's lowest and
     * highest consumption. Nothing is added if either bound is null.
     */
    private void addProgressRow(Container parentContainer, CardConsumption consumptionData, Double lowestValue, Double highestValue) {
        if (lowestValue != null && highestValue != null) {
            SizedLabel label = new SizedLabel(consumptionData.getName(), "ReportProgressLabel");
            SizedLabel valueLabel = new SizedLabel(ValueConverter.formatMoneyString(consumptionData.getAmount()), "ReportProgressLabel");
            double consumption = consumptionData.getConsumption();
            // Bar lengths run from 20 to 100 percent, or from 0 when the lowest value is 0; a
            // highest value of 0 gives every bar 0. Example: lowest 10, highest 50 and value 30
            // give (30 - 10) * 80 / 40 + 20 = 60.
            int progressLower = lowestValue == 0 ? 0 : 20;
            int progressUpper = highestValue == 0 ? 0 : 100;
            int progressPercent = 0;
            if (progressUpper > 0) {
                // Equal bounds would divide by zero, so every bar is drawn full instead.
                if (highestValue.equals(lowestValue)) {
                    progressPercent = 100;
                } else {
                    progressPercent = (int) ((consumption - lowestValue) * (progressUpper - progressLower) / (highestValue - lowestValue) + progressLower);
                }
            }

            PercentageBar progress = new PercentageBar(progressPercent, 1590392, 16448250, 3, 5, 5);
            Container progressPanel = new Container(new BorderLayout(), "ReportProgressBarTop5");
            progressPanel.addComponent("Center", progress);
            LayoutManager parentLayout = parentContainer.getLayout();
            // The three cells only go into a TableLayout, normally the one set by populateRows. Any
            // other layout is logged and the row is left out. Widths 35+45+20 fill 100%.
            if (parentLayout instanceof TableLayout) {

                TableLayout parentTableLayout = (TableLayout) parentLayout;

                // add the name to the top 5 list
                Container nameCell = new Container(new BorderLayout(), "ReportProgressBarRowCell");
                nameCell.addComponent("Center", label);
                parentContainer.addComponent(parentTableLayout.createConstraint().widthPercentage(35).verticalAlign(Component.CENTER), nameCell);
                // add the progress bar to the top 5 list
                Container progressCell = new Container(new BorderLayout(), "ReportProgressBarRowCell");
                progressCell.addComponent("Center", progressPanel);
                parentContainer.addComponent(parentTableLayout.createConstraint().widthPercentage(45).verticalAlign(Component.CENTER), progressCell);
                // add the value to the top 5 list
                Container valueCell = new Container(new BorderLayout(), "ReportProgressBarRowCell");
                valueCell.addComponent("East", valueLabel);
                parentContainer.addComponent(parentTableLayout.createConstraint().widthPercentage(20).verticalAlign(Component.CENTER), valueCell);
            } else {
                Logger.log("Invalid layout for the top 5 report container! " + parentLayout.getClass().getName());
            }

        }
    }

    @Override
    protected void addContent(Container container) {
    }

    @Override
    protected void onFormReady() {
    }

    /**
     * Runs each time the screen is prepared. The content panel is emptied and all tabs rebuilt, so
     * each showing fetches fresh data for the stored range and tab.
     */
    @Override
    protected void onPrepare() {
        Logger.log("REPORTS call refresh data. ");
        this.contentPanel.removeAll();
        this.buildTabs();
    }

    @Override
    public List getExtraItems() {
        return null;
    }

}
