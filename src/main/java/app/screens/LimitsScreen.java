/*
 * Shows and edits a card's consumption limits, with one tab for each limit the server returns of
 * four known types: financial, quantity, transaction count and total. onPrepare posts the card id
 * and language to showCardLimits, parses the reply into ConsumptionLimit objects and hands them to
 * buildTabs. buildTabs calls a per-type tab builder that creates fresh input fields and
 * consumption labels and stores the limit's type and unit in the AppSession singleton. The four
 * *LimitsRequest methods read those fields and session values back into request maps, whose string
 * forms are kept as snapshots so hasChanges can detect edits. Confirm runs sendLimitsUpdate on a
 * new thread, which posts all four maps to changeCardsLimits and takes a new snapshot on success.
 */
package app.screens;

import app.dashboard.LimitsButtonsBuilder;
import app.dashboard.SizedLabel;
import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;
import app.stations.AppSession;
import app.text.TimeScaleHelper;
import app.text.ValueConverter;

import api.parser.ConsumptionLimitParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import request.RequestArray;
import request.RequestParams;

import ui.Button;
import ui.Container;
import ui.MenuOverlay;
import ui.PlaceholderTextField;
import ui.TabbedContainer;
import ui.TextInput;
import ui.UiDispatcher;

import events.Event;
import app.events.SearchListener;
import events.TabSelectListener;

import widgets.ProgressHeader;
import feedback.Toast;

import layouts.BorderLayout;
import layouts.FlowLayout;

import localization.Localizer;

import context.AppContext;

import model.ConsumptionLimit;

import network.HttpClient;

/**
 * Holds seven limit inputs and seven consumption labels per limit type, in the order day, week,
 * month, quarter, half-year, year and total, plus the tab state and the per-type snapshots that
 * the save flow compares against.
 */
public class LimitsScreen extends NotificationBaseScreen {

    /**
     * Created in buildTabs, so it stays null until onPrepare gets a reply. selectActiveTab and the
     * end of onPrepare both dereference it.
     */
    private TabbedContainer tabContainer;

    private Button confirmButton;
    private Button cancelButton;

    /**
     * These declaration-time inputs are replaced by new instances when the matching tab builder
     * runs. If the reply has no limit of a type, the request methods keep reading these initial
     * instances, so that type's map stays the same from snapshot to save and never counts as a
     * change.
     */
    private ui.TextInput financialDailyLimit = new TextInput(2);
    private ui.TextInput financialWeeklyLimit = new TextInput(2);
    private ui.TextInput financialMonthlyLimit = new TextInput(2);
    private ui.TextInput financialQuarterlyLimit = new TextInput(2);
    private ui.TextInput financialHalfYearLimit = new TextInput(2);
    private ui.TextInput financialYearlyLimit = new TextInput(2);
    private ui.TextInput financialTotalLimit = new TextInput(2);
    private ui.TextInput quantityDailyLimit = new TextInput(2);
    private ui.TextInput quantityWeeklyLimit = new TextInput(2);
    private ui.TextInput quantityMonthlyLimit = new TextInput(2);
    private ui.TextInput quantityQuarterlyLimit = new TextInput(2);
    private ui.TextInput quantityHalfYearLimit = new TextInput(2);
    private ui.TextInput quantityYearlyLimit = new TextInput(2);
    private ui.TextInput quantityTotalLimit = new TextInput(2);
    private ui.TextInput transactionDailyLimit = new TextInput(2);
    private ui.TextInput transactionWeeklyLimit = new TextInput(2);
    private ui.TextInput transactionMonthlyLimit = new TextInput(2);
    private ui.TextInput transactionQuarterlyLimit = new TextInput(2);
    private ui.TextInput transactionHalfYearLimit = new TextInput(2);
    private ui.TextInput transactionYearlyLimit = new TextInput(2);
    private ui.TextInput transactionTotalLimit = new TextInput(2);
    private ui.TextInput totalDailyLimit = new TextInput(2);
    private ui.TextInput totalWeeklyLimit = new TextInput(2);
    private ui.TextInput totalMonthlyLimit = new TextInput(2);
    private ui.TextInput totalQuarterlyLimit = new TextInput(2);
    private ui.TextInput totalHalfYearLimit = new TextInput(2);
    private ui.TextInput totalYearlyLimit = new TextInput(2);
    private ui.TextInput totalTotalLimit = new TextInput(2);
    /**
     * The labels hold the consumption text that the request maps send. The rows on screen show
     * separate labels built in buildLimitRow, so these labels are not displayed.
     */
    private SizedLabel financialDailyUsed = new SizedLabel("");
    private SizedLabel financialWeeklyUsed = new SizedLabel("");
    private SizedLabel financialMonthlyUsed = new SizedLabel("");
    private SizedLabel financialQuarterlyUsed = new SizedLabel("");
    private SizedLabel financialHalfYearUsed = new SizedLabel("");
    private SizedLabel financialYearlyUsed = new SizedLabel("");
    private SizedLabel financialTotalUsed = new SizedLabel("");
    private SizedLabel quantityDailyUsed = new SizedLabel("");
    private SizedLabel quantityWeeklyUsed = new SizedLabel("");
    private SizedLabel quantityMonthlyUsed = new SizedLabel("");
    private SizedLabel quantityQuarterlyUsed = new SizedLabel("");
    private SizedLabel quantityHalfYearUsed = new SizedLabel("");
    private SizedLabel quantityYearlyUsed = new SizedLabel("");
    private SizedLabel quantityTotalUsed = new SizedLabel("");
    private SizedLabel transactionDailyUsed = new SizedLabel("");
    private SizedLabel transactionWeeklyUsed = new SizedLabel("");
    private SizedLabel transactionMonthlyUsed = new SizedLabel("");
    private SizedLabel transactionQuarterlyUsed = new SizedLabel("");
    private SizedLabel transactionHalfYearUsed = new SizedLabel("");
    private SizedLabel transactionYearlyUsed = new SizedLabel("");
    private SizedLabel transactionTotalUsed = new SizedLabel("");
    private SizedLabel totalDailyUsed = new SizedLabel("");
    private SizedLabel totalWeeklyUsed = new SizedLabel("");
    private SizedLabel totalMonthlyUsed = new SizedLabel("");
    private SizedLabel totalQuarterlyUsed = new SizedLabel("");
    private SizedLabel totalHalfYearUsed = new SizedLabel("");
    private SizedLabel totalYearlyUsed = new SizedLabel("");
    private SizedLabel totalTotalUsed = new SizedLabel("");

    /**
     * Starts as the constructor's tab argument and is then overwritten with the title of every tab
     * the user selects. selectActiveTab compares it with the translated tab titles, so it only
     * matches a title in the current language.
     */
    private String selectedTab;
    /**
     * Each list collects one type's inputs in the order its tab builder adds them. buildTabs
     * replaces the lists with empty ones before any tab is built, so only the inputs of tabs built
     * in that call are in them.
     */
    private ArrayList financialLimitFields;
    private ArrayList quantityLimitFields;
    private ArrayList transactionLimitFields;
    private ArrayList totalLimitFields;
    /**
     * Each snapshot is the toString of that type's request map as of the last load or the last
     * successful save. They start empty, so they never equal a built map until takeSnapshot runs.
     */
    private String financialSnapshot;
    private String quantitySnapshot;
    private String transactionSnapshot;
    private String totalSnapshot;

    /**
     * Only records the requested tab and sets up empty lists and snapshots. Tabs are built later
     * in onPrepare, once the limits have been fetched.
     */
    public LimitsScreen(BaseScreen parentScreen, String tab) {
        super(parentScreen, NotificationBaseScreen.LeftButtonType.BACK_BUTTON, Localizer.getInstance().translate("limits", "Limits"), false);
        selectedTab = tab;
        financialLimitFields = new ArrayList();
        quantityLimitFields = new ArrayList();
        transactionLimitFields = new ArrayList();
        totalLimitFields = new ArrayList();
        financialSnapshot = "";
        quantitySnapshot = "";
        transactionSnapshot = "";
        totalSnapshot = "";
    }

    /**
     * Turns a consumption label's text into a request value. Null, empty, the literal "null" and
     * "0.0" all become an empty string; any other text goes through ValueConverter.parseDouble.
     * For example, "0.0" is sent as "", while "12.5" is sent as whatever parseDouble returns for
     * it.
     */
    private Object parseConsumption(String value) {
        return (value == null || value.equals("") || value.equals("null") || value.equals("0.0")) ? "" : ValueConverter.parseDouble(value);
    }

    /**
     * Same as parseConsumption except that "0.0" is not mapped to empty. A zero limit is sent as a
     * parsed number, so the server can tell a zero limit apart from an unset one.
     */
    private Object parseLimit(String value) {
        return (value == null || value.equals("") || value.equals("null")) ? "" : ValueConverter.parseDouble(value);
    }

    /**
     * Builds the financial tab: a headline with a label scaled to 22, then one row for each of
     * day, week, month, quarter, year and total, and a note label. The new inputs are appended to
     * financialLimitFields, and the type and unit go into the session.
     */
    private Container buildFinancialTab(final ConsumptionLimit consumptionLimit) {
        Container tabContent = new Container(FlowLayout.create());
        tabContent.setStyleName("LimitsTabContentContainer");
        tabContent.setScrollableY(true);
        tabContent.setSmoothScrolling(false);

        Container headlineContainer = new Container(new BorderLayout());
        headlineContainer.setStyleName("LimitsTabHeadlineContainer");
        SizedLabel headlineLabel = new SizedLabel(Localizer.getInstance().translate("financial_limits", "Financial limit"), "LimitCanEditLabel");
        TimeScaleHelper.applyTimeScale(22f, headlineLabel);
        headlineContainer.addComponent("West", FlowLayout.wrap(headlineLabel));
        // The limit's type and unit are written into session slots. financialLimitsRequest reads
        // its limitType from getFinancialLimitType, which this method does not set, and its
        // homeCurrency from getCardNumber.
        AppSession.getInstance().setCardAlias(consumptionLimit.getType());
        AppSession.getInstance().setCardNumber(consumptionLimit.getUnit());
        tabContent.add(headlineContainer);
        Container limitsList = new Container(FlowLayout.create());
        // The assignment inside add replaces the field and records the same instance in the list.
        // The request methods read the field, and setFieldsEnabled walks the list, so both end up
        // working on the inputs shown in this tab.
        financialLimitFields.add(financialDailyLimit = new TextInput(2));
        financialLimitFields.add(financialWeeklyLimit = new TextInput(2));
        financialLimitFields.add(financialMonthlyLimit = new TextInput(2));
        financialLimitFields.add(financialQuarterlyLimit = new TextInput(2));
        financialLimitFields.add(financialHalfYearLimit = new TextInput(2));
        financialLimitFields.add(financialYearlyLimit = new TextInput(2));
        financialLimitFields.add(financialTotalLimit = new TextInput(2));
        financialDailyUsed = new SizedLabel("");
        financialWeeklyUsed = new SizedLabel("");
        financialMonthlyUsed = new SizedLabel("");
        financialQuarterlyUsed = new SizedLabel("");
        financialHalfYearUsed = new SizedLabel("");
        financialYearlyUsed = new SizedLabel("");
        financialTotalUsed = new SizedLabel("");
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("daily", "Daily:"), financialDailyLimit, consumptionLimit.getDailyLimit(), financialDailyUsed, consumptionLimit.getDailyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("weekly", "Weekly:"), financialWeeklyLimit, consumptionLimit.getWeeklyLimit(), financialWeeklyUsed, consumptionLimit.getWeeklyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("monthly", "Monthly:"), financialMonthlyLimit, consumptionLimit.getMonthlyLimit(), financialMonthlyUsed, consumptionLimit.getMonthlyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("quarterly", "Quarterly:"), financialQuarterlyLimit, consumptionLimit.getQuarterlyLimit(), financialQuarterlyUsed, consumptionLimit.getQuarterlyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("yearly", "Yearly:"), financialYearlyLimit, consumptionLimit.getYearlyLimit(), financialYearlyUsed, consumptionLimit.getYearlyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("total", "Total:"), financialTotalLimit, consumptionLimit.getTotalLimit(), financialTotalUsed, consumptionLimit.getTotalUsed()));
        limitsList.add(new SizedLabel(Localizer.getInstance().translate("Note", "Note") + ": \n" + Localizer.getInstance().translate("limit_transaction_reject", "limit_transaction_reject"), "LimitNoteTextArea"));
        tabContent.add(limitsList);
        // This early snapshot is overwritten by takeSnapshot at the end of buildTabs, after the
        // other tabs have filled their inputs.
        financialSnapshot = financialLimitsRequest().toString();
        return tabContent;
    }

    /**
     * Sets up the tab container, the confirm and cancel button bar and one tab for each returned
     * limit whose type matches a known key. It then installs the tab listener and snapshots all
     * four request maps as the baseline for hasChanges.
     */
    private void buildTabs(ArrayList consumptionLimits) {
        tabContainer = new TabbedContainer();
        tabContainer.setTabStyleName("TabBackground");
        tabContainer.setScrollableX(false);
        tabContainer.setScrollableY(false);
        tabContainer.setFocusable(false);
        tabContainer.getTabBar().setScrollableX(false);
        tabContainer.getTabBar().setScrollableY(false);
        tabContainer.getTabBar().setFocusable(false);
        tabContainer.getTabContent().setScrollableX(false);
        tabContainer.getTabContent().setScrollableY(false);
        tabContainer.getTabContent().setFocusable(false);

        form.setStyleName("WhiteBackground");
        contentPanel.setStyleName("NoPaddingNoMarginNoBackground");
        contentPanel.addComponent("Center", tabContainer);
        // The buttons must exist before buttonsBuilder.build receives them on the next lines.
        initButtons();
        LimitsButtonsBuilder buttonsBuilder = new LimitsButtonsBuilder();
        contentPanel.addComponent("South", buttonsBuilder.build(confirmButton, cancelButton));
        contentPanel.setScrollableY(true);
        // Fresh lists are created so that tab builders in this call start appending from empty.
        financialLimitFields = new ArrayList();
        quantityLimitFields = new ArrayList();
        transactionLimitFields = new ArrayList();
        totalLimitFields = new ArrayList();

        // The fixed key order sets the tab order regardless of the order of the reply. A limit
        // whose type matches none of the four keys gets no tab.
        List tabs = new ArrayList<String>();
        tabs.add("FINANSIJKI");
        tabs.add("KOLICINSKI");
        tabs.add("TRANSACTIONCOUNT");
        tabs.add("TOTAL");

        final Iterator iteratorTabs = tabs.iterator();

        while (iteratorTabs.hasNext()) {
            String tab = (String) iteratorTabs.next();
            // Every limit is checked once for each key. If two limits share a type, two tabs are
            // added, and the second one's builder reassigns the type's fields and adds seven more
            // inputs to its list.
            for (ConsumptionLimit consumptionLimit : (ArrayList<ConsumptionLimit>) consumptionLimits) {
                if (tab.equals("FINANSIJKI") && tab.equals(consumptionLimit.getType())) {
                    tabContainer.addTab(Localizer.getInstance().translate("financial", "Financial"), buildFinancialTab(consumptionLimit));
                } else if (tab.equals("KOLICINSKI") && tab.equals(consumptionLimit.getType())) {
                    tabContainer.addTab(Localizer.getInstance().translate("quantity", "Quantity"), buildQuantityTab(consumptionLimit));
                } else if (tab.equals("TRANSACTIONCOUNT") && tab.equals(consumptionLimit.getType())) {
                    tabContainer.addTab(Localizer.getInstance().translate("transaction", "Transaction"), buildTransactionTab(consumptionLimit));
                } else if (tab.equals("TOTAL") && tab.equals(consumptionLimit.getType())) {
                    tabContainer.addTab(Localizer.getInstance().translate("total", "Total"), buildTotalTab(consumptionLimit));
                }
            }
        }

        // On every selection, the new tab's title is recorded and the inputs of all four types are
        // made editable again, with the 13 scale applied again.
        TabSelectListener tabSelectionListener = new TabSelectListener() {
            @Override
            public void onTabSelected(int oldSelectedIndex, int newSelectedIndex) {
                selectedTab = tabContainer.getTabTitle(newSelectedIndex);
                setFieldsEnabled(financialLimitFields, true);
                setFieldsEnabled(quantityLimitFields, true);
                setFieldsEnabled(transactionLimitFields, true);
                setFieldsEnabled(totalLimitFields, true);
            }
        };
        tabContainer.addSelectionListener(tabSelectionListener);

        ArrayList fields = new ArrayList();
        fields.addAll(financialLimitFields);
        fields.addAll(quantityLimitFields);
        fields.addAll(transactionLimitFields);
        fields.addAll(totalLimitFields);

        // This runs after all tab builders, so the snapshots reflect the values the server
        // returned. Any later edit then makes hasChanges true.
        takeSnapshot();
    }

    /**
     * Builds the quantity tab the same way as the financial one, except that the headline is not
     * time-scaled and its inputs are made editable before the rows are filled.
     */
    private Container buildQuantityTab(final ConsumptionLimit consumptionLimit) {
        Container tabContent = new Container(FlowLayout.create());
        tabContent.setStyleName("LimitsTabContentContainer");
        tabContent.setScrollableY(true);
        tabContent.setSmoothScrolling(false);

        Container headlineContainer = new Container(new BorderLayout());
        headlineContainer.setStyleName("LimitsTabHeadlineContainer");
        SizedLabel headlineLabel = new SizedLabel(Localizer.getInstance().translate("quantity_limits", "Quantity limit"), "LimitCanEditLabel");
        headlineContainer.addComponent("West", FlowLayout.wrap(headlineLabel));
        // The quantity tab stores its type under setCity. quantityLimitsRequest reads getCity for
        // limitType and getDateFrom for homeCurrency.
        AppSession.getInstance().setCity(consumptionLimit.getType());
        // The unit ends up in the session's date-from slot, which quantityLimitsRequest sends as
        // homeCurrency.
        AppSession.getInstance().setDateFrom(consumptionLimit.getUnit());
        tabContent.add(headlineContainer);
        Container limitsList = new Container(FlowLayout.create());
        quantityLimitFields.add(quantityDailyLimit = new TextInput(2));
        quantityLimitFields.add(quantityWeeklyLimit = new TextInput(2));
        quantityLimitFields.add(quantityMonthlyLimit = new TextInput(2));
        quantityLimitFields.add(quantityQuarterlyLimit = new TextInput(2));
        quantityLimitFields.add(quantityHalfYearLimit = new TextInput(2));
        quantityLimitFields.add(quantityYearlyLimit = new TextInput(2));
        quantityLimitFields.add(quantityTotalLimit = new TextInput(2));
        quantityDailyUsed = new SizedLabel("");
        quantityWeeklyUsed = new SizedLabel("");
        quantityMonthlyUsed = new SizedLabel("");
        quantityQuarterlyUsed = new SizedLabel("");
        quantityHalfYearUsed = new SizedLabel("");
        quantityYearlyUsed = new SizedLabel("");
        quantityTotalUsed = new SizedLabel("");
        // setFieldsEnabled runs on the whole quantity list, so if an earlier quantity tab was
        // built in this call, its inputs are set editable and rescaled as well.
        setFieldsEnabled(quantityLimitFields, true);
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("daily", "Daily:"), quantityDailyLimit, consumptionLimit.getDailyLimit(), quantityDailyUsed, consumptionLimit.getDailyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("weekly", "Weekly:"), quantityWeeklyLimit, consumptionLimit.getWeeklyLimit(), quantityWeeklyUsed, consumptionLimit.getWeeklyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("monthly", "Monthly:"), quantityMonthlyLimit, consumptionLimit.getMonthlyLimit(), quantityMonthlyUsed, consumptionLimit.getMonthlyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("quarterly", "Quarterly:"), quantityQuarterlyLimit, consumptionLimit.getQuarterlyLimit(), quantityQuarterlyUsed, consumptionLimit.getQuarterlyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("yearly", "Yearly:"), quantityYearlyLimit, consumptionLimit.getYearlyLimit(), quantityYearlyUsed, consumptionLimit.getYearlyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("total", "Total:"), quantityTotalLimit, consumptionLimit.getTotalLimit(), quantityTotalUsed, consumptionLimit.getTotalUsed()));
        limitsList.add(new SizedLabel(Localizer.getInstance().translate("Note", "Note") + ": \n" + Localizer.getInstance().translate("limit_transaction_reject", "limit_transaction_reject"), "LimitNoteTextArea"));
        tabContent.add(limitsList);
        return tabContent;
    }

    /**
     * Builds the total tab. It stores the type and unit in the session's total slots, which
     * totalLimitsRequest reads back as limitType and homeCurrency.
     */
    private Container buildTotalTab(final ConsumptionLimit consumptionLimit) {
        Container tabContent = new Container(FlowLayout.create());
        tabContent.setStyleName("LimitsTabContentContainer");
        tabContent.setScrollableY(true);
        tabContent.setSmoothScrolling(false);

        Container headlineContainer = new Container(new BorderLayout());
        headlineContainer.setStyleName("LimitsTabHeadlineContainer");
        SizedLabel headlineLabel = new SizedLabel(Localizer.getInstance().translate("sum_of_limits", "Total limit"), "LimitCanEditLabel");
        headlineContainer.addComponent("West", FlowLayout.wrap(headlineLabel));
        AppSession.getInstance().setTotalLimitType(consumptionLimit.getType());
        AppSession.getInstance().setTotalHomeCurrency(consumptionLimit.getUnit());
        tabContent.add(headlineContainer);
        Container limitsList = new Container(FlowLayout.create());
        totalLimitFields.add(totalDailyLimit = new TextInput(2));
        totalLimitFields.add(totalWeeklyLimit = new TextInput(2));
        totalLimitFields.add(totalMonthlyLimit = new TextInput(2));
        totalLimitFields.add(totalQuarterlyLimit = new TextInput(2));
        totalLimitFields.add(totalHalfYearLimit = new TextInput(2));
        totalLimitFields.add(totalYearlyLimit = new TextInput(2));
        totalLimitFields.add(totalTotalLimit = new TextInput(2));
        totalDailyUsed = new SizedLabel("");
        totalWeeklyUsed = new SizedLabel("");
        totalMonthlyUsed = new SizedLabel("");
        totalQuarterlyUsed = new SizedLabel("");
        totalHalfYearUsed = new SizedLabel("");
        totalYearlyUsed = new SizedLabel("");
        totalTotalUsed = new SizedLabel("");
        setFieldsEnabled(totalLimitFields, true);
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("daily", "Daily:"), totalDailyLimit, consumptionLimit.getDailyLimit(), totalDailyUsed, consumptionLimit.getDailyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("weekly", "Weekly:"), totalWeeklyLimit, consumptionLimit.getWeeklyLimit(), totalWeeklyUsed, consumptionLimit.getWeeklyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("monthly", "Monthly:"), totalMonthlyLimit, consumptionLimit.getMonthlyLimit(), totalMonthlyUsed, consumptionLimit.getMonthlyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("quarterly", "Quarterly:"), totalQuarterlyLimit, consumptionLimit.getQuarterlyLimit(), totalQuarterlyUsed, consumptionLimit.getQuarterlyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("yearly", "Yearly:"), totalYearlyLimit, consumptionLimit.getYearlyLimit(), totalYearlyUsed, consumptionLimit.getYearlyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("total", "Total:"), totalTotalLimit, consumptionLimit.getTotalLimit(), totalTotalUsed, consumptionLimit.getTotalUsed()));
        limitsList.add(new SizedLabel(Localizer.getInstance().translate("Note", "Note") + ": \n" + Localizer.getInstance().translate("limit_transaction_reject", "limit_transaction_reject"), "LimitNoteTextArea"));
        tabContent.add(limitsList);
        return tabContent;
    }

    /**
     * Builds the transaction-count tab with the same row layout. It stores the type and unit
     * through setZone and setRegion.
     */
    private Container buildTransactionTab(final ConsumptionLimit consumptionLimit) {
        Container tabContent = new Container(FlowLayout.create());
        tabContent.setStyleName("LimitsTabContentContainer");
        tabContent.setScrollableY(true);
        tabContent.setSmoothScrolling(false);

        Container headlineContainer = new Container(new BorderLayout());
        headlineContainer.setStyleName("LimitsTabHeadlineContainer");
        SizedLabel headlineLabel = new SizedLabel(Localizer.getInstance().translate("transaction_limits", "Transaction limit"), "LimitCanEditLabel");
        headlineContainer.addComponent("West", FlowLayout.wrap(headlineLabel));
        // The transaction tab stores its type under setZone and its card number under setRegion.
        // transactionLimitsRequest reads both back.
        AppSession.getInstance().setZone(consumptionLimit.getType());
        AppSession.getInstance().setRegion(consumptionLimit.getUnit());
        tabContent.add(headlineContainer);
        Container limitsList = new Container(FlowLayout.create());
        transactionLimitFields.add(transactionDailyLimit = new TextInput(2));
        transactionLimitFields.add(transactionWeeklyLimit = new TextInput(2));
        transactionLimitFields.add(transactionMonthlyLimit = new TextInput(2));
        transactionLimitFields.add(transactionQuarterlyLimit = new TextInput(2));
        transactionLimitFields.add(transactionHalfYearLimit = new TextInput(2));
        transactionLimitFields.add(transactionYearlyLimit = new TextInput(2));
        transactionLimitFields.add(transactionTotalLimit = new TextInput(2));
        transactionDailyUsed = new SizedLabel("");
        transactionWeeklyUsed = new SizedLabel("");
        transactionMonthlyUsed = new SizedLabel("");
        transactionQuarterlyUsed = new SizedLabel("");
        transactionHalfYearUsed = new SizedLabel("");
        transactionYearlyUsed = new SizedLabel("");
        transactionTotalUsed = new SizedLabel("");
        setFieldsEnabled(transactionLimitFields, true);
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("daily", "Daily:"), transactionDailyLimit, consumptionLimit.getDailyLimit(), transactionDailyUsed, consumptionLimit.getDailyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("weekly", "Weekly:"), transactionWeeklyLimit, consumptionLimit.getWeeklyLimit(), transactionWeeklyUsed, consumptionLimit.getWeeklyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("monthly", "Monthly:"), transactionMonthlyLimit, consumptionLimit.getMonthlyLimit(), transactionMonthlyUsed, consumptionLimit.getMonthlyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("quarterly", "Quarterly:"), transactionQuarterlyLimit, consumptionLimit.getQuarterlyLimit(), transactionQuarterlyUsed, consumptionLimit.getQuarterlyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("yearly", "Yearly:"), transactionYearlyLimit, consumptionLimit.getYearlyLimit(), transactionYearlyUsed, consumptionLimit.getYearlyUsed()));
        limitsList.add(buildLimitRow(Localizer.getInstance().translate("total", "Total:"), transactionTotalLimit, consumptionLimit.getTotalLimit(), transactionTotalUsed, consumptionLimit.getTotalUsed()));
        limitsList.add(new SizedLabel(Localizer.getInstance().translate("Note", "Note") + ": \n" + Localizer.getInstance().translate("limit_transaction_reject", "limit_transaction_reject"), "LimitNoteTextArea"));
        tabContent.add(limitsList);
        return tabContent;
    }

    /**
     * The financial type sends the session's financial limit type as limitType and the session
     * card number (the tab's home currency) as homeCurrency.
     */
    private RequestParams financialLimitsRequest() {
        // The map is rebuilt from the current field text on each call. hasChanges, takeSnapshot
        // and sendLimitsUpdate therefore all see the user's latest edits.
        RequestParams map = new RequestParams();

        addLimitsToRequest(map,
                financialDailyLimit, financialWeeklyLimit, financialMonthlyLimit, financialQuarterlyLimit, financialHalfYearLimit, financialYearlyLimit, financialTotalLimit,
                financialDailyUsed, financialWeeklyUsed, financialMonthlyUsed, financialQuarterlyUsed, financialHalfYearUsed, financialYearlyUsed, financialTotalUsed,
                AppSession.getInstance().getFinancialLimitType(),
                AppSession.getInstance().getCardNumber());
        return map;
    }

    /**
     * The quantity type sends the session city value as limitType and its date-from as homeCurrency.
     */
    private RequestParams quantityLimitsRequest() {
        // As with the financial map, this reads whichever quantity inputs and labels were assigned
        // last.
        RequestParams map = new RequestParams();
        addLimitsToRequest(map,
                quantityDailyLimit, quantityWeeklyLimit, quantityMonthlyLimit, quantityQuarterlyLimit, quantityHalfYearLimit, quantityYearlyLimit, quantityTotalLimit,
                quantityDailyUsed, quantityWeeklyUsed, quantityMonthlyUsed, quantityQuarterlyUsed, quantityHalfYearUsed, quantityYearlyUsed, quantityTotalUsed,
                AppSession.getInstance().getCity(),
                AppSession.getInstance().getDateFrom());
        return map;
    }

    /**
     * The total type sends the session total limit type as limitType and the total home currency as
     * homeCurrency.
     */
    private RequestParams totalLimitsRequest() {
        // Reads the total inputs and labels plus the two total session slots.
        RequestParams map = new RequestParams();
        addLimitsToRequest(map,
                totalDailyLimit, totalWeeklyLimit, totalMonthlyLimit, totalQuarterlyLimit, totalHalfYearLimit, totalYearlyLimit, totalTotalLimit,
                totalDailyUsed, totalWeeklyUsed, totalMonthlyUsed, totalQuarterlyUsed, totalHalfYearUsed, totalYearlyUsed, totalTotalUsed,
                AppSession.getInstance().getTotalLimitType(),
                AppSession.getInstance().getTotalHomeCurrency());
        return map;
    }

    /**
     * The transaction type sends the session zone as limitType and the session region as
     * homeCurrency.
     */
    private RequestParams transactionLimitsRequest() {
        // Reads the transaction inputs and labels plus the session zone and region.
        RequestParams map = new RequestParams();
        addLimitsToRequest(map,
                transactionDailyLimit, transactionWeeklyLimit, transactionMonthlyLimit, transactionQuarterlyLimit, transactionHalfYearLimit, transactionYearlyLimit, transactionTotalLimit,
                transactionDailyUsed, transactionWeeklyUsed, transactionMonthlyUsed, transactionQuarterlyUsed, transactionHalfYearUsed, transactionYearlyUsed, transactionTotalUsed,
                AppSession.getInstance().getZone(),
                AppSession.getInstance().getRegion());
        return map;
    }

    /**
     * Both listeners call instance methods, so they use the current snapshots and fields at click
     * time, not at setup time.
     */
    private void initButtons() {
        confirmButton = new Button();
        confirmButton.addActionListener((event) -> onConfirmClicked(event));
        cancelButton = new Button();
        cancelButton.addActionListener((event) -> onCancelClicked(event));
    }

    /**
     * Rebuilds each type's map and compares its string form with the stored snapshot, in the order
     * financial, quantity, transaction, total, and stops at the first difference. For example, if
     * only a total input changed, all four comparisons run and the last one returns true.
     */
    private boolean hasChanges() {
        if (!financialSnapshot.equals(financialLimitsRequest().toString())) {
            return true;
        } else if (!quantitySnapshot.equals(quantityLimitsRequest().toString())) {
            return true;
        } else if (!transactionSnapshot.equals(transactionLimitsRequest().toString())) {
            return true;
        } else if (!totalSnapshot.equals(totalLimitsRequest().toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Saving runs on a separate thread so the HTTP post does not block the UI thread.
     */
    private void onConfirmClicked(Event event) {
        saveInBackground();
    }

    /**
     * Leaves without saving. If the parent screen still has a form, it navigates back to it;
     * otherwise it shows the parent from the right.
     */
    private void onCancelClicked(Event event) {
        if (parent.getForm() != null) {
            parent.navigateBack(BaseScreen.Direction.FROM_RIGHT);
        } else {
            parent.showFrom(BaseScreen.Direction.FROM_RIGHT);
        }
    }

    /**
     * Selects every tab whose title equals selectedTab, so the last match wins. If no title
     * matches, the first tab is selected. The container and form are then revalidated so the
     * selection is laid out.
     */
    private void selectActiveTab() {
        int tabCount = tabContainer.getTabCount();
        boolean tabSelected = false;
        for (int i = 0; i < tabCount; i++) {
            if (tabContainer.getTabTitle(i).equals(selectedTab)) {
                tabContainer.selectTab(i, true);
                tabSelected=true;
            }
        }
        if(!tabSelected){
            tabContainer.selectTab(0, true);
        }
        tabContainer.revalidate();
        form.revalidate();
    }

    /**
     * Runs on the thread started by saveInBackground. With no changes it simply navigates back,
     * with no request. Otherwise it posts the card id and all four type maps, and the screen is
     * left only when the reply's success value, as a string, equals "true".
     */
    private void sendLimitsUpdate() {
        if (!hasChanges()) {
            parent.navigateBack(BaseScreen.Direction.FROM_RIGHT);
            return;
        }
        RequestParams postData = new RequestParams();
        RequestArray postDataLimitsRequest = new RequestArray();

        Map result = new HashMap();
        HttpClient http = new HttpClient();

        try {
            // The card id path is the same as in onPrepare, so the update targets the card whose
            // limits were loaded.
            postData.put("cardId", AppSession.getInstance().getCustomer().getAccount().getCard().getId());
            // All four maps are always sent in a fixed order, financial, quantity, transaction,
            // total, even for types that had no tab.
            postDataLimitsRequest.add(financialLimitsRequest());
            postDataLimitsRequest.add(quantityLimitsRequest());
            postDataLimitsRequest.add(transactionLimitsRequest());
            postDataLimitsRequest.add(totalLimitsRequest());
            postData.put("limitsList", postDataLimitsRequest);
            String url = "https://cards.example/" + "v2/web-portal-api-web/rest/members/changeCardsLimits";
            result = http.post(url, postData);
            // A null reply and a reply without success both show the same retry toast for 2000 and
            // keep the user on the screen with their edits.
            if (result == null) {
                Toast.show(Localizer.getInstance().translate("errorPleaseTryAgain", "Please try again."), '\ue876', 2000);
                return;
            }
            if (!ValueConverter.nonNullString(result.get("success")).equals("true")) {
                Toast.show(Localizer.getInstance().translate("errorPleaseTryAgain", "Please try again."), '\ue876', 2000);
                return;
            } else {
                // The snapshot is refreshed before leaving, so a later hasChanges on this instance
                // compares against the saved values.
                takeSnapshot();
                parent.navigateBack(BaseScreen.Direction.FROM_RIGHT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills one type's map: seven limit keys from the input text through parseLimit, seven
     * consumption keys from the label text through parseConsumption, then limitType and
     * homeCurrency as given. Because of the try block, an exception partway leaves the map holding
     * only the keys put before it.
     */
    private void addLimitsToRequest(RequestParams postData,
            ui.TextInput limitDay, ui.TextInput limitWeek, ui.TextInput limitMonth, ui.TextInput limitQuarter, ui.TextInput limitHalfYear, ui.TextInput limitYear, ui.TextInput limitTotal,
            SizedLabel consumptionDay, SizedLabel consumptionWeek, SizedLabel consumptionMonth, SizedLabel consumptionQuarter, SizedLabel consumptionHalfYear, SizedLabel consumptionYear, SizedLabel consumptionTotal,
            String limitType, String homeCurrency) {
        try {
            postData.put("dayLimit", parseLimit(limitDay.getText()));
            postData.put("weekLimit", parseLimit(limitWeek.getText()));
            postData.put("monthLimit", parseLimit(limitMonth.getText()));
            postData.put("quarterLimit", parseLimit(limitQuarter.getText()));
            postData.put("halfYearLimit", parseLimit(limitHalfYear.getText()));
            postData.put("yearLimit", parseLimit(limitYear.getText()));
            postData.put("totalLimit", parseLimit(limitTotal.getText()));
            postData.put("dayConsumption", parseConsumption(consumptionDay.getText()));
            postData.put("weekConsumption", parseConsumption(consumptionWeek.getText()));
            postData.put("monthConsumption", parseConsumption(consumptionMonth.getText()));
            postData.put("quarterConsumption", parseConsumption(consumptionQuarter.getText()));
            postData.put("halfYearConsumption", parseConsumption(consumptionHalfYear.getText()));
            postData.put("yearConsumption", parseConsumption(consumptionYear.getText()));
            postData.put("totalConsumption", parseConsumption(consumptionTotal.getText()));
            postData.put("limitType", limitType);
            postData.put("homeCurrency", homeCurrency);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each click starts a new thread, so two quick clicks can run two updates at once.
     */
    private void saveInBackground() {
        (new Thread(() -> {
            sendLimitsUpdate();
        })).start();
    }

    /**
     * A null list is ignored. Every input in the list gets the editable flag and the 13 time
     * scale; the scale is applied whether the flag is true or false.
     */
    private void setFieldsEnabled(ArrayList fields, boolean enabled) {
        if (fields == null) {
            return;
        }

        Iterator iterator = fields.iterator();

        while (iterator.hasNext()) {
            ui.TextInput field = (ui.TextInput) iterator.next();
            field.setEditable(enabled);
            TimeScaleHelper.applyTimeScale(13f, field);
        }
    }

    /**
     * Builds one row: the limit input, holding the formatted limit and wrapped in a
     * PlaceholderTextField with the period description, next to a "Used:" label with the formatted
     * consumption. The input and consumption label passed in are filled as well, so the request
     * maps start from the server's values.
     */
    private Container buildLimitRow(String limitDescription, ui.TextInput limitField, String limit, SizedLabel consumptionField, String consumption) {
        Container row = new Container(FlowLayout.create());
        row.setStyleName("LimitRowContainer");
        limitField.setStyleName("LimitInputTextField");
        limitField.setHint("");
        limitField.getHintLabel().setStyleName("LimitInputHint");
        // The limit text is formatted with formatMoneyString, and parseLimit later reads this
        // formatted text. So the first request map after load is built from the formatted value,
        // not the raw one.
        limitField.setText(ValueConverter.formatMoneyString(limit));
        PlaceholderTextField txtHintLabel = new PlaceholderTextField(getForm(), limitField, limitDescription);
        txtHintLabel.setStyleName("LoginPlaceholderTextFieldContainer");
        // The passed label keeps the consumption that the save request sends. The row shows a new
        // label with the consumption text, fixed when the row is built.
        consumptionField.setText(ValueConverter.formatMoneyString(consumption));
        SizedLabel usedLabel = new SizedLabel(Localizer.getInstance().translate("used", "Used:") + " " + ValueConverter.formatMoneyString(consumption));
        usedLabel.setStyleName("LimitUsedLabel");
        TimeScaleHelper.applyTimeScale(13f, usedLabel);
        row.add(txtHintLabel).add(usedLabel);
        return row;
    }

    /**
     * Left empty: onPrepare calls it, but the content is added by buildTabs.
     */
    @Override
    protected void addContent(Container mainPanel) {
    }

    /**
     * Returns null, so this screen supplies no extra items.
     */
    @Override
    public List getExtraItems() {
        return null;
    }

    /**
     * Registers a search listener that does nothing with the events it receives.
     */
    @Override
    protected void onFormReady() {
        form.addSearchListener(new SearchListener() {
            @Override
            public void onEvent(Event ev) {
            }
        });
    }

    @Override
    public void onBack() {
        super.onBack();
    }

    /**
     * Rebuilds all four maps and stores their string forms. It runs after the tabs are built and
     * after a successful save.
     */
    private void takeSnapshot() {
        financialSnapshot = financialLimitsRequest().toString();
        quantitySnapshot = quantityLimitsRequest().toString();
        transactionSnapshot = transactionLimitsRequest().toString();
        totalSnapshot = totalLimitsRequest().toString();
    }

    /**
     * Fetches the limits while a progress overlay and the loading state are shown, then builds the
     * tabs. Tab selection is queued to run later through UiDispatcher.
     */
    @Override
    protected void onPrepare() {

        HttpClient http = new HttpClient();
        MenuOverlay waitingOverlay = (new ProgressHeader()).createOverlay();
        waitingOverlay.show();
        contentPanel.startLoading();
        try {
            RequestParams postData = new RequestParams();
            // The lookup goes customer, account, card, id. If any link is null, the exception is
            // caught below and no tabs are built.
            postData.put("cardId", AppSession.getInstance().getCustomer().getAccount().getCard().getId());
            postData.put("languagesId", AppContext.getInstance().config.getLanguage().getId());
            Map result = null;
            String url = "https://cards.example/" + "v2/web-portal-api-web/rest/members/showCardLimits";
            result = http.post(url, postData);
            // A null response hides the overlay, ends the loading state and returns before any tab
            // is built, so the later lines here do not run.
            if (result == null) {
                waitingOverlay.hide();
                contentPanel.stopLoading();
                return;
            }
            // The parsed list is handed straight to buildTabs. An empty list yields a tab
            // container with no tabs.
            ArrayList consumptionLimits = new ConsumptionLimitParser().parseConsumptionLimits(result);
            addContent(contentPanel);
            buildTabs(consumptionLimits);
        } catch (Exception e) {
            e.printStackTrace();
            // no tabs were built: there is nothing to select
            waitingOverlay.hide();
            contentPanel.stopLoading();
            return;
        }
        waitingOverlay.hide();
        // selectActiveTab is queued instead of called directly, so it runs through the UI
        // dispatcher after this method has finished its own revalidation.
        UiDispatcher.getInstance().callLater(() -> {
            selectActiveTab();
        });
        tabContainer.revalidate();
        contentPanel.stopLoading();
        form.revalidate();
    }
}
