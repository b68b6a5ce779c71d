/*
 * Card search screen: the user picks one of three filters, types a value and taps the search icon,
 * which sends a paged request; the parsed cards fill a CardListView under the filter bar. The
 * fields numbers, selectedFilter and pageNo hold the last submitted search, and searching records
 * whether the icon currently acts as search or as clear. addContent builds the header input and
 * the filter bar, and onPrepare either restores a submitted search or shows the session's card.
 * onFormReady registers a dispatcher listener that re-runs the search on a FALSE event.
 */
package app.screens;

import app.dashboard.CardListView;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;

import ui.Button;
import ui.Container;
import ui.MenuOverlay;
import ui.TextInput;
import ui.ToggleButton;
import ui.ToggleGroup;
import ui.UiDispatcher;

import events.Event;
import app.events.SearchListener;
import events.TextChangeListener;

import api.UnauthorizedException;

import widgets.ProgressHeader;
import feedback.Toast;

import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.TableLayout;

import app.text.TimeScaleHelper;

import localization.Localizer;

import api.parser.CardInfoBasicParser;

import network.HttpClient;

import request.RequestParams;

import logging.Logger;

import app.help.HelpItem;

import panels.PanelFactory;

import com.lorvetro.cms.AppPreferences;

import context.AppContext;

public class CardListScreen extends NotificationBaseScreen {
    private TextInput searchField;

    private Container searchPanel;
    private Container northPanel;
    private Container listPanel;
    private CardListView cardList;
    private Container searchButtonWrapper;
    private ScalableIcon searchButton;

    private SearchListener visibilityListener;
    private ToggleGroup filterGroup;
    /**
     * Raw list filled by fetchCards from the parser, or by onPrepare with the single session card;
     * handed to CardListView and to refreshCards.
     */
    private ArrayList results;
    /**
     * Index of the filter whose button carries the selected style; onFilterChanged compares
     * against it to ignore re-selecting the same filter.
     */
    private int filterType;

    /**
     * Zero-based page counter; fetchCards sends pageNo + 1, so page 0 goes out as 1. Zero also
     * tells runSearch to build a new list instead of refreshing the existing one.
     */
    private int pageNo = 0;

    /**
     * True while the icon shows the close image; onSearchButtonClicked reads it to choose between
     * clearing and searching.
     */
    private boolean searching = false;

    /**
     * -1 means no submitted search; createFilterBar then falls back to the group's index, and
     * onPrepare has nothing to restore.
     */
    private int selectedFilter = -1;
    /**
     * Last submitted trimmed query. Every text edit empties it, so the close icon appears only
     * while the field still holds the submitted value.
     */
    private String numbers = "";

    public CardListScreen(BaseScreen parent) {
        super(parent, LeftButtonType.MENU_BUTTON, Localizer.getInstance().get("card_list_header", "List of all cards"), false);
    }

    /**
     * Trims the input into numbers and shows a toast for an empty value. For filter 0 it requires
     * exactly four characters: "1234" is searched, "123" gets the toast. The check counts
     * characters, not digits.
     */
    private void validateAndSearch() {
        numbers = searchField.getText().trim();

        if ("".equals(numbers)) {
            Toast.makeText(Localizer.getInstance().get("card_list_please_enter_value_for_search", "Please enter value for search"), '\ue8e8', 2000).show();
            return;
        }

        // The filter is captured at submit time, and this is the value fetchCards and onPrepare
        // use.
        selectedFilter = filterGroup.getSelectedIndex();

        if (selectedFilter == 0 && numbers.length() != 4) {
            Toast.makeText(Localizer.getInstance().get("card_list_please_enter_last_4_digit_of_card", "Please enter last 4 digit of card"), '\ue8e8', 2000).show();
            return;
        }

        runSearch();
    }

    private ScalableIcon createSearchButton() {
        ScalableIcon searchIcon = new ScalableIcon("search.png");
        searchIcon.setStyleName("CardListSearchButton");

        attachSearchButtonAction(searchIcon);

        return searchIcon;
    }

    /**
     * Replaces the panel's content with a new list over the current results, passing loadNextPage
     * as the callback for more rows; the 5 matches perPage in fetchCards. It also sets cardList
     * itself.
     */
    private CardListView createResultList(final Container panel) {
        cardList = new CardListView(results, this, this::loadNextPage, 5);

        panel.removeAll();
        panel.addComponent(cardList);
        panel.revalidate();

        return cardList;
    }

    /**
     * Creation order gives the buttons indices 0, 1 and 2, which every switch on the filter index
     * relies on. Needs filterGroup to exist first, so addContent creates it before calling this.
     */
    private Container createFilterBar() {
        final ToggleButton panNo = ToggleButton.create(Localizer.getInstance().get("card_list_no_card", "No. card"), filterGroup);
        panNo.setStyleName("NotSelectedToggleButton");
        final Button regNo = ToggleButton.create(Localizer.getInstance().get("card_list_registration_number", "Registration number"), filterGroup);
        final Button name = ToggleButton.create(Localizer.getInstance().get("card_list_name_of_user", "Name of user"), filterGroup);
        regNo.setStyleName("NotSelectedToggleButton");
        name.setStyleName("NotSelectedToggleButton");

        // Selecting the first button gives the group a defined index before it is read below.
        panNo.setSelected(true);

        // With no submitted search (-1) the group's index is used, which is 0 right after the line
        // above; a restored search keeps its own filter.
        int type = selectedFilter != -1 ? selectedFilter : filterGroup.getSelectedIndex();
        filterType = type;
        filterGroup.setSelectedIndex(type);
        filterGroup.getButton(filterType).setStyleName("SelectedToggleButton");

        filterGroup.addListener(this::onFilterChanged);

        Container panel = new Container(new TableLayout(1, 3));
        panel.setStyleName("CardListFilterButtonsGroupContainer");

        panel
                .addComponent(BorderLayout.wrap(panNo))
                .addComponent(BorderLayout.wrap(regNo))
                .addComponent(BorderLayout.wrap(name));

        return panel;
    }

    /**
     * Any edit invalidates the submitted query, so refreshResults switches the icon back to
     * search.
     */
    private void attachSearchFieldListener(TextInput searchField) {
        searchField.addChangeListener(new TextChangeListener() {
            @Override
            public void onChange(int type, int pos) {
                numbers = "";
                refreshResults(searchButton);
            }
        });
    }

    private void attachSearchButtonAction(ScalableIcon searchIcon) {
        searchIcon.setActionListener(new SearchListener() {
            @Override
            public void onEvent(Event data) {
                onSearchButtonClicked(searchIcon, data);
            }
        });
    }

    /**
     * Called by the list for more rows; runSearch reuses the submitted numbers and filter and
     * takes the refreshCards branch because pageNo is now above 0.
     */
    private void loadNextPage(Event data) {
        pageNo++;

        runSearch();
    }

    /**
     * Ignores re-selecting the current filter. Otherwise it clears the results, moves the selected
     * style and resets the submitted state so a stale query is not re-run, then builds the
     * matching input field.
     */
    private void onFilterChanged(Event event) {
        int type = filterGroup.getSelectedIndex();

        if (type == filterType) {
            return;
        }

        listPanel.removeAll();
        listPanel.revalidate();

        ToggleButton oldSelected = filterGroup.getButton(filterType);
        oldSelected.setStyleName("NotSelectedToggleButton");

        filterType = type;

        ToggleButton newSelected = filterGroup.getButton(type);
        newSelected.setStyleName("SelectedToggleButton");

        searching = false;
        selectedFilter = -1;
        numbers = "";

        // 0: card number, 1: registration number, 2: user name
        switch (type) {
            // Each case builds a fresh field that replaces the header panel; the card-number field
            // is capped at 8 characters and the other two allow 0 to 250.
            case 0:
                numbers = "";
                searchField = createPanNumberField();
                searchField.clear();
                searchField.setMaxLength(8);
                break;
            case 1:
                numbers = "";
                searchField = createRegistrationField();
                searchField.clear();
                searchField.setMinLength(0);
                searchField.setMaxLength(250);
                break;
            case 2:
                numbers = "";
                searchField = createNameField();
                searchField.clear();
                searchField.setMinLength(0);
                searchField.setMaxLength(250);
                break;
        }
    }

    /**
     * In close mode it clears the field and the submitted state; otherwise it starts from the
     * first page and validates. refreshResults then recomputes the icon: after a valid submit the
     * text equals numbers, giving close, and after a clear it gives search.
     */
    private void onSearchButtonClicked(ScalableIcon button, Event event) {
        if (searching) {
            searchField.clear();
            selectedFilter = -1;
            numbers = "";
        } else {
            pageNo = 0;
            // Kept so the text-change and form listeners update the icon that is currently shown.
            searchButton = button;
            validateAndSearch();
        }

        refreshResults(button);
    }

    /**
     * Runs through the dispatcher from showSearchIconLater; swaps the image in place and
     * revalidates the wrapper so the layout picks it up.
     */
    private void showSearchIcon(ScalableIcon icon) {
        icon.setImage("search.png", true);
        icon.setStyleName("CardListSearchButton");
        searchButtonWrapper.revalidate();
    }

    private void showCloseIcon(ScalableIcon icon) {
        icon.setImage("search-close.png", true);
        icon.setStyleName("CardListSearchButton");
        searchButtonWrapper.revalidate();
    }

    /**
     * Builds a request with the one-based page and a fixed page size of 5, sets dependDataId to
     * pan, reg or name by filter, and sends the typed value. Any other filter, such as -1, returns
     * without touching results. The parsed list replaces results, so for page 2 it holds only that
     * page.
     */
    private void fetchCards(String numbers, int selectedFilter) throws UnauthorizedException {
        CardInfoBasicParser parser = new CardInfoBasicParser();

        Map response = new HashMap();
        HttpClient client = new HttpClient();

        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo + 1);
        params.put("perPage", 5);
        // 0: card number, 1: registration number, 2: user name
        switch (selectedFilter) {
            case 0:
                params.put("dependDataId", "pan");
                params.put("typedValue", numbers);
                response = client.send("https://cards.portal.example/v2/web-portal-api-web/rest/members/autoCompleteLoadCardsForPanRegOrName", params);
                break;
            case 1:
                params.put("dependDataId", "reg");
                params.put("typedValue", numbers);
                response = client.send("https://cards.portal.example/v2/web-portal-api-web/rest/members/autoCompleteLoadCardsForPanRegOrName", params);
                break;
            case 2:
                params.put("dependDataId", "name");
                params.put("typedValue", numbers);
                response = client.send("https://cards.portal.example/v2/web-portal-api-web/rest/members/autoCompleteLoadCardsForPanRegOrName", params);
                break;
            default:
                return;
        }

        results = parser.parseCardInfoBasicList(response);
    }

    /**
     * Does nothing for an empty query. It shows a progress overlay, waits for fetchCards, and
     * updates the list only if this screen is still current, so late results leave widgets alone.
     * The overlay is hidden on success and on any logged failure.
     */
    private void runSearch() {
        if ("".equals(numbers)) return;

        ProgressHeader header = new ProgressHeader();
        MenuOverlay overlay = header.createOverlay();
        overlay.show();

        try {
            try {
                fetchCards(numbers, selectedFilter);

                if (AppPreferences.getInstance().getCurrentScreen() == this) {
                    // Page 0 means a new search, so the list is rebuilt; later pages pass only the
                    // new results to the existing list.
                    if (pageNo == 0) {
                        cardList = createResultList(listPanel);
                    } else {
                        cardList.refreshCards(results);
                    }
                }
                overlay.hide();
            } catch (UnauthorizedException e) {
                Logger.error(e);
                overlay.hide();
            } catch (Exception e) {
                Logger.error(e);
                overlay.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
            overlay.hide();
        }
    }

    /**
     * Shows the search icon when there is no field, the trimmed text is empty, or the raw text
     * differs from the submitted query; otherwise it shows close. Example: submitting "1234" sets
     * numbers to "1234" and gives close, and typing a fifth digit empties numbers and gives
     * search.
     */
    private void refreshResults(ScalableIcon button) {
        if (searchField == null || searchField.getText().trim().isEmpty() || !searchField.getText().equals(numbers)) {
            showSearchIconLater(button);
        } else {
            showCloseIconLater(button);
        }
    }

    /**
     * Builds the card-number input: a fixed, region-dependent prefix label, then the field with
     * the search icon to its east. It prefills the last submitted query, replaces the previous
     * header panel in northPanel and attaches the change listener, so northPanel must already
     * exist.
     */
    private TextInput createPanNumberField() {
        final TextInput searchField = new TextInput(2);
        searchField.setStyleName("CardListAdditionalNumbersField");
        searchField.setHint(Localizer.getInstance().get("card_list_enter_last_4_digit_of_card_number", "Enter last 4 digits"));
        searchField.getHintLabel().setStyleName("CardListAdditionalNumbersFieldHint");
        TimeScaleHelper.applyTimeScale(15, searchField);

        searchField.setText(numbers);

        SizedLabel prefixLabel = new SizedLabel(17, "7824 7230 XXXX", "CardListFixedPanNumbersLabel");

        switch (AppPreferences.getInstance().getUserRegion()) {
            case BULGARIA:
                prefixLabel = new SizedLabel(17, "7824 7270 XXXX", "CardListFixedPanNumbersLabel");
                break;
            case BIH:
                prefixLabel = new SizedLabel(17, "7824 728X XXXX", "CardListFixedPanNumbersLabel");
                break;
            default:
                prefixLabel = new SizedLabel(17, "7824 7230 XXXX", "CardListFixedPanNumbersLabel");
                break;
        }

        PanelFactory panelFactory = new PanelFactory();

        Container digits = panelFactory.wrapWithColor(0xd8d8d8, prefixLabel);

        // A new icon on each rebuild; updating the field keeps later icon swaps pointed at the
        // visible one.
        searchButton = createSearchButton();
        searchButtonWrapper = new Container(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_CENTER_ABSOLUTE));
        searchButtonWrapper.setStyleName("NoPaddingNoMargin");
        searchButtonWrapper.addComponent("Center", searchField);
        searchButtonWrapper.addComponent("East", searchButton);

        Container searchWrapper = panelFactory.wrapWithBackground(0xffffff, searchButtonWrapper);

        Container wrapper = new Container(new FlowLayout(1));
        wrapper.setStyleName("NorthSearchWrapperContainer");
        wrapper.addComponent(digits);
        wrapper.addComponent(searchWrapper);

        if (searchPanel != null) {
            northPanel.removeComponent(searchPanel);
        }

        searchPanel = wrapper;

        northPanel.addComponent("Center", layouts.FlowLayout.wrapWithPadding(wrapper));
        northPanel.revalidate();

        attachSearchFieldListener(searchField);

        return searchField;
    }

    /**
     * Same structure as the registration field, with a name hint and no prefix label; it also
     * replaces the previous header panel and prefills the submitted query.
     */
    private TextInput createNameField() {
        final Container wrapper = new Container(new BorderLayout());
        wrapper.setStyleName("NorthSearchWrapperContainer");

        Container inputWrapper = new Container(new BorderLayout());
        inputWrapper.setStyleName("GasStationsSearchFiledWrapper");

        final TextInput searchField = new TextInput();
        searchField.setStyleName("CardListAdditionalNumbersField");
        searchField.setHint(Localizer.getInstance().get("card_list_search_card_name", "Enter name"));
        searchField.getHintLabel().setStyleName("CardListAdditionalNumbersFieldHint");
        searchField.setText(numbers);
        TimeScaleHelper.applyTimeScale(15, searchField);

        searchButton = createSearchButton();

        inputWrapper.addComponent("Center", searchField);
        inputWrapper.addComponent("East", searchButton);
        wrapper.addComponent("Center", inputWrapper);

        // Only one search panel may sit in the header, so the previous one is removed before
        // adding.
        if (searchPanel != null) {
            northPanel.removeComponent(searchPanel);
        }

        searchPanel = wrapper;

        northPanel.addComponent("Center", wrapper);
        northPanel.revalidate();

        attachSearchFieldListener(searchField);

        return searchField;
    }

    /**
     * Registration-number input: the field and search icon wrapped in the header, replacing any
     * earlier panel.
     */
    private TextInput createRegistrationField() {
        final Container wrapper = new Container(new BorderLayout());
        wrapper.setStyleName("NorthSearchWrapperContainer");

        Container inputWrapper = new Container(new BorderLayout());
        inputWrapper.setStyleName("GasStationsSearchFiledWrapper");

        final TextInput searchField = new TextInput();
        searchField.setStyleName("CardListAdditionalNumbersField");
        searchField.setHint(Localizer.getInstance().get("card_list_search_card_registration", "Enter registration number"));
        searchField.getHintLabel().setStyleName("CardListAdditionalNumbersFieldHint");
        searchField.setText(numbers);
        TimeScaleHelper.applyTimeScale(15, searchField);

        searchButton = createSearchButton();

        inputWrapper.addComponent("Center", searchField);
        inputWrapper.addComponent("East", searchButton);
        wrapper.addComponent("Center", inputWrapper);

        if (searchPanel != null) {
            northPanel.removeComponent(searchPanel);
        }

        searchPanel = wrapper;

        northPanel.addComponent("Center", wrapper);
        northPanel.revalidate();

        attachSearchFieldListener(searchField);

        return searchField;
    }

    /**
     * The flag changes at once, so a click before the queued repaint already sees search mode; the
     * image swap itself is deferred to the dispatcher.
     */
    private void showSearchIconLater(final ScalableIcon icon) {
        searching = false;

        UiDispatcher dispatcher = UiDispatcher.getInstance();
        dispatcher.runLater(() -> showSearchIcon(icon));
    }

    private void showCloseIconLater(final ScalableIcon icon) {
        searching = true;

        UiDispatcher dispatcher = UiDispatcher.getInstance();
        dispatcher.runLater(() -> showCloseIcon(icon));
    }

    /**
     * If a search was submitted, rebuilds its input field, selects its toggle and re-runs it.
     * Otherwise, when the session holds a card, shows that card alone. Exceptions are printed, not
     * rethrown.
     */
    @Override
    protected void onPrepare() {
        try {
            if(!"".equals(numbers) && selectedFilter != -1){
                switch (selectedFilter){
                    case 0:
                        searchField = createPanNumberField();
                        break;
                    case 1:
                        searchField = createRegistrationField();
                        break;
                    case 2:
                        searchField = createNameField();
                        break;
                }

                filterGroup.setSelected(filterGroup.getButton(selectedFilter));
                runSearch();
                return;
            }

            if (AppContext.getInstance().session.getCard() != null) {
                results = new ArrayList<>(1);
                results.add(AppContext.getInstance().session.getCard());

                cardList = createResultList(listPanel);
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Order matters: filterGroup must exist before createFilterBar, and northPanel before
     * createPanNumberField adds to it. listPanel is created afterwards and is the target of
     * createResultList.
     */
    @Override
    protected void addContent(Container mainPanel) {
        filterGroup = new ToggleGroup();

        northPanel = new Container(new BorderLayout());
        northPanel.setStyleName("NorthBlueBottomShadowContainer");

        searchField = createPanNumberField();
        mainPanel.addComponent("North", northPanel);

        listPanel = new Container(FlowLayout.vertical());
        Container centerPanel = new Container(new BorderLayout());

        centerPanel.addComponent("North", createFilterBar());
        centerPanel.addComponent("Center", listPanel);

        mainPanel.addComponent("Center", centerPanel);
    }

    /**
     * The search help item is always added; the flag and card-number items only when the list has
     * a first card or a selected headline.
     */
    @Override
    public java.util.List getExtraItems() {
        java.util.List items = new ArrayList();
        items.add(new HelpItem(HelpItem.Position.BOTTOM, searchPanel, Localizer.getInstance().get("help_search", "Search"),
                Localizer.getInstance().get("help_search_card_list_desc", "Card search by parameters")));
        if (cardList != null && cardList.getFirstCard() != null) {
            items.add(new HelpItem(HelpItem.Position.RIGHT, cardList.getFirstCard(), Localizer.getInstance().get("help_flag", "Flag"), Localizer.getInstance().get("help_flag_card_list_desc", "Assigning your card to favorites. Allow you to view more detailed information on the homepage")));
        }
        if (cardList != null && cardList.getSelectedHeadline() != null) {
            items.add(new HelpItem(HelpItem.Position.BOTTOM, cardList.getSelectedHeadline(), Localizer.getInstance().get("help_card_number", "Card number"),
                    Localizer.getInstance().get("help_card_number_card_list_desc", "Menu for detailed information and card settings")));
        }

        return items;
    }

    /**
     * The listener removes itself on a FALSE event if another screen is current. Otherwise, when
     * the field is not empty, it validates, searches and updates the icon.
     */
    @Override
    protected void onFormReady() {
        final CardListScreen screen = this;

        visibilityListener = new SearchListener() {
            @Override
            public void onEvent(Event data) {
                Object event = data.getValue();
                if (Boolean.FALSE.equals(event)) {
                    if (AppPreferences.getInstance().getCurrentScreen() != screen) {
                        UiDispatcher.getInstance().removeListener(visibilityListener);
                    } else {
                        if (searchField.getText() != null && !"".equals(searchField.getText())) {
                            validateAndSearch();
                            refreshResults(searchButton);
                        }
                    }
                }
            }
        };

        UiDispatcher.getInstance().addListener(visibilityListener);
    }
}
