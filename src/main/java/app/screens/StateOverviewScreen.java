/*
 * Shows a two-tab screen, groups first and cards second, where each tab has a search field and a
 * paged list of funds states loaded from a remote service. Clicking a tab's search icon stores the
 * field text as that tab's term and resets its page to 1. It then starts a background thread that
 * posts the term, page number and page size, parses the reply and hands the rows to the UI thread
 * for rendering. Each tab keeps its own term, page counter, more-pages flag and show-more button.
 * The icon-state flag and the last page size are single fields shared by both tabs.
 */
package app.screens;

import app.dashboard.FixedStatePanel;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;
import app.dashboard.StateOverviewPanel;
import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;
import app.screen.NotificationBaseScreen.LeftButtonType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api.parser.CardFundsParser;
import ui.Button;
import ui.Component;
import ui.Container;
import ui.TabbedContainer;
import ui.TextInput;
import ui.UiDispatcher;

import types.FundsSource;

import events.Event;
import app.events.SearchListener;

import request.RequestParams;

import network.HttpClient;

import layouts.BorderLayout;
import r1.BoxLayout;

import app.text.TimeScaleHelper;

import localization.Localizer;

import model.CardFunds;

import logging.Logger;

import feedback.Toast;

public class StateOverviewScreen extends NotificationBaseScreen {

    /**
     * Wrapper of each tab's current show-more button, kept so renderList can remove it before
     * adding a new one; null until a full page first arrives.
     */
    private Container cardShowMoreButton;
    private Container groupShowMoreButton;
    /**
     * Each list starts with the info panel added by buildSearchPanel; a reload clears it together
     * with any earlier rows.
     */
    private Container cardListContainer = new FixedStatePanel(BoxLayout.y(), "StateOverviewContentContainer");
    private Container groupListContainer = new FixedStatePanel(BoxLayout.y(), "StateOverviewContentContainer");
    /**
     * Listener pairs made by bindSearchListeners; setSearchIcon and setCloseIcon need these same
     * instances so removeActionListener can detach the one added earlier.
     */
    private SearchListener cardSearchListener, cardSearchCloseListener, groupSearchListener, groupSearchCloseListener;
    private TextInput cardSearchField, groupSearchField;
    /**
     * Term each list was last searched with, or null before any search; fetchPage sends an empty
     * string for null, and updateSearchButton compares the field text against it.
     */
    private String currentCardSearch, currentGroupSearch;
    private boolean isSearchPanelCard = false;
    private boolean isSearchPanelGroups = false;

    /**
     * Last page requested per tab; a reload sets it to 1 and each show-more adds one, so pages are
     * numbered from 1.
     */
    private int cardPageNo = 0;
    private int groupPageNo = 0;
    /**
     * Rows asked for per request; a page of exactly this size makes renderList add a show-more
     * button, and at least this size sets the more-pages flag.
     */
    private int perPage = 5;
    /**
     * Paths relative to the base address that fetchPage prepends; cards and groups each use their
     * own endpoint.
     */
    private String cardFundsUrl = "v2/web-portal-api-web/rest/members/v2/fetchCardOverviewForMobileApp";
    private String grupFundsUrl = "v2/web-portal-api-web/rest/members/v2/fetchGroupOverviewForMobileApp";

    public StateOverviewScreen(BaseScreen previousScreen) {
        super(previousScreen, LeftButtonType.BACK_BUTTON, Localizer.getInstance().localize(
                "state_overview_header", "State overview"), false);
    }

    /**
     * This screen adds no extra items and returns null.
     */
    @Override
    public List getExtraItems() {
        return null;
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected void addContent(final Container cnt) {
        buildTabs(cnt);
    }

    @Override
    protected void onFormReady() {
    }

    /**
     * Adds the group tab before the card tab, so groups come first; each tab gets its own panel
     * and list container. Returns the container it was given.
     */
    private Container buildTabs(Container content) {
        TabbedContainer tabbedPanel = new TabbedContainer();
        tabbedPanel.setTabUIID("TabBackground");
        tabbedPanel.addTab(Localizer.getInstance().localize("state_overview_group", "Group states overview"),
                buildSearchPanel(FundsSource.GROUPS, groupListContainer, groupSearchPanel));
        tabbedPanel.addTab(Localizer.getInstance().localize("state_overview_cards", "Card states overview"),
                buildSearchPanel(FundsSource.CARDS, cardListContainer, cardSearchPanel));
        // Switching tabs keeps both stored search terms, which the lists were loaded with.
        tabbedPanel.addSelectionListener((oldIndex, newIndex) -> onTabChanged(oldIndex, newIndex));
        content.addComponent("Center", tabbedPanel);
        return content;
    }

    private void onTabChanged(int oldIndex, int newIndex) {
        // "show more" on a tab goes on with the search its list shows
    }

    /**
     * Fills the given panel with the search field on top and the list below. Before any load, the
     * list holds only an info icon, two spacer containers and a localized hint that an empty
     * search shows all values. The hint label starts empty and is replaced by the text for CARDS
     * or GROUPS; any other source keeps the empty label.
     */
    private Container buildSearchPanel(FundsSource source, Container listContainer, Container searchPanel) {
        BorderLayout borderLayout = new BorderLayout();
        searchPanel.setLayout(borderLayout);

        Container headerShadow = new Container(new BoxLayout(BoxLayout.Y_AXIS), "ActivityWithButtonsHeaderBottomShadow");
        searchPanel.addComponent("North", BoxLayout.encloseY(headerShadow, buildSearchField(source)));


        Component titleImage = BorderLayout.center(new ScalableIcon("icon_info_large.png"));
        titleImage.setUIID("FirstSettingsInfoImageContainer");

        SizedLabel titleDescription = new SizedLabel(15F, "", "SingleCardBlueHeadline");

        if (source.equals(FundsSource.CARDS)) {
            titleDescription = new SizedLabel(15F, Localizer.getInstance().localize("state_overview_no_search_card_value_warning",
                    "In case of not entering any value in search field, when clicked on search icon, all values will be shown."), "SingleCardBlueHeadline");
        } else if (source.equals(FundsSource.GROUPS)) {
            titleDescription = new SizedLabel(15F, Localizer.getInstance().localize("state_overview_no_search_group_value_warning",
                    "In case of not entering any value in search field, when clicked on search icon, all values will be shown."), "SingleCardBlueHeadline");
        }

        titleDescription.getAllStyles().setAlignment(Component.CENTER);

        Container infoContainer = new Container(new BorderLayout(), "LoginMarginTop");
        Container panel = new Container(BoxLayout.y(), "LoginMarginTop");
        panel.add(titleImage);
        panel.add(new Container(BoxLayout.y(), "LoginMarginTop"));
        panel.add(new Container(BoxLayout.y(), "LoginMarginTop"));
        panel.add(titleDescription);

        infoContainer.addComponent("Center", panel);
        listContainer.add(infoContainer);
        searchPanel.addComponent("Center", listContainer);

        return searchPanel;
    }


    /**
     * Creates the field for the source, seeds it with the stored term, and assigns it to the
     * matching field before calling buildSearchWrapper, which reads that field, so this order must
     * stay.
     */
    private Container buildSearchField(FundsSource source) {
        if (source.equals(FundsSource.CARDS)) {
            this.cardSearchField = new TextInput(2);
            this.cardSearchField.setText(currentCardSearch);
            this.cardSearchField.setUIID("CardListAdditionalNumbersField");
            this.cardSearchField.setHint(Localizer.getInstance().localize("state_overview_search_pan", "Enter card number"));
            this.cardSearchField.getHintLabel().setUIID("CardListAdditionalNumbersFieldHint");
            TimeScaleHelper.scaleFont(15, cardSearchField);
            return buildSearchWrapper(source);
        } else {
            this.groupSearchField = new TextInput(0);
            this.groupSearchField.setText(currentGroupSearch);
            this.groupSearchField.setUIID("CardListAdditionalNumbersField");
            this.groupSearchField.setHint(Localizer.getInstance().localize("state_overview_search_group", "Enter group name"));
            this.groupSearchField.getHintLabel().setUIID("CardListAdditionalNumbersFieldHint");
            TimeScaleHelper.scaleFont(15, groupSearchField);
            return buildSearchWrapper(source);
        }
    }

    /**
     * Outer panel of each tab, filled in by buildSearchPanel.
     */
    private Container groupSearchPanel = new Container(), cardSearchPanel = new Container();

    /**
     * True while a search icon shows the close look; one flag serves both tabs, set by whichever
     * icon switched last. While it is true, edits in a field re-run updateSearchButton.
     */
    private boolean searchState = false;


    /**
     * Sets up the icon beside a field in a fixed order: it stores a search/close listener pair,
     * adds the click handler that runs the search, then picks the first look, which attaches one
     * stored listener, and finally watches the field for edits. The onSearchClicked handler stays
     * attached through every swap; only the stored listeners are added and removed.
     */
    private ScalableIcon createSearchButton(TextInput textInput, FundsSource source) {
        ScalableIcon scalableIcon = new ScalableIcon("search.png");
        scalableIcon.setUIID("CardListSearchButton");
        if (source.equals(FundsSource.CARDS)) {
            bindSearchListeners(scalableIcon, textInput, source);
        } else {
            bindSearchListeners(scalableIcon, textInput, source);
        }

        scalableIcon.addActionListener(e -> {
            onSearchClicked(source, scalableIcon, textInput, e);
        });
        updateSearchButton(scalableIcon, textInput, source);

        textInput.addDataChangedListener((type, index) -> {
            onSearchFieldChanged(scalableIcon, textInput, source, type, index);
        });
        return scalableIcon;
    }

    /**
     * Makes the two listeners for the icon and stores them per source; they are attached only
     * later, by setSearchIcon or setCloseIcon.
     */
    private void bindSearchListeners(ScalableIcon button, TextInput textInput, FundsSource source) {
        SearchListener searchListener = e -> {
            onSearchFieldSubmitted(source, textInput, button, e);
        };
        SearchListener closeListener = e -> {
            onSearchClosed(textInput, button, source, e);
        };

        if (source.equals(FundsSource.CARDS)) {
            cardSearchListener = searchListener;
            cardSearchCloseListener = closeListener;
        } else {
            groupSearchListener = searchListener;
            groupSearchCloseListener = closeListener;
        }
    }

    /**
     * Starts a fresh search: the field text becomes the stored term, the page goes back to 1 and a
     * reload is fetched. Because the field then equals the stored term, updateSearchButton shows
     * the close look unless the text is empty. Example: typing "ab" and clicking stores "ab",
     * requests page 1 and shows the close icon.
     */
    private void onSearchClicked(FundsSource source, ScalableIcon button, TextInput textInput, Event event) {
        if (source.equals(FundsSource.CARDS)) {
            cardPageNo = 1;
            currentCardSearch = cardSearchField.getText();
            loadAsync(cardFundsUrl, source, true);
        } else {
            groupPageNo = 1;
            currentGroupSearch = groupSearchField.getText();
            loadAsync(grupFundsUrl, source, true);
        }
        updateSearchButton(button, textInput, source);
    }

    /**
     * Acts only while the close look is shown, so an edit that makes the text differ from the
     * stored term turns the icon back to search.
     */
    private void onSearchFieldChanged(ScalableIcon btn, TextInput textInput, FundsSource source, int type, int index) {
        if (searchState) updateSearchButton(btn, textInput, source);
    }

    /**
     * When the text differs from the stored term, it stores the new term and shows the close look;
     * it logs but starts no load. Text equal to the stored term changes nothing, and if that text
     * is also empty it only logs.
     */
    private void onSearchFieldSubmitted(FundsSource source, TextInput textInput, ScalableIcon btn, Event event) {
        if (source.equals(FundsSource.CARDS)) {
            if (!textInput.getText().equals(currentCardSearch)) {
                currentCardSearch = textInput.getText();
                Logger.info("Search sent with value " + "CARDS");
                setCloseIcon(btn, cardSearchListener, cardSearchCloseListener);
            } else if (textInput.getText().isEmpty()) {
                Logger.info("Search sent without value " + "CARDS");
            }
        } else {
            if (!textInput.getText().equals(currentGroupSearch)) {
                currentGroupSearch = textInput.getText();
                Logger.info("Search sent with value " + "GROUPS");
                setCloseIcon(btn, groupSearchListener, groupSearchCloseListener);
            } else if (textInput.getText().isEmpty()) {
                Logger.info("Search sent without value " + "GROUPS");
            }
        }
    }

    /**
     * Clears the field and restores the search look, moving this source's listeners back. The
     * stored term and the list are kept, so a later show-more still pages through the old search.
     */
    private void onSearchClosed(TextInput textInput, ScalableIcon btn, FundsSource source, Event event) {
        textInput.clear();
        searchState = false;
        btn.setIcon("search.png", true);
        btn.setUIID("CardListSearchButton");
        if (source.equals(FundsSource.CARDS)) {
            btn.removeActionListener(cardSearchCloseListener);
            btn.addActionListener(cardSearchListener);
            setSearchIcon(btn, cardSearchListener, cardSearchCloseListener);
        } else {
            btn.removeActionListener(groupSearchCloseListener);
            btn.addActionListener(groupSearchListener);
            setSearchIcon(btn, groupSearchListener, groupSearchCloseListener);
        }
    }

    /**
     * Shows the localized loading text through onTopChanged; fetchPage posts this to the UI
     * thread.
     */
    private void showLoading() {
        this.onTopChanged(Localizer.getInstance().localize("loading", "Loading"));
    }

    /**
     * Shows the close look only when the field is non-empty and equal to the stored term,
     * otherwise the search look. Example: stored "ab" with field "ab" gives close; field "abc" or
     * an empty field gives search. A null stored term never matches, since equals(null) is false.
     */
    private void updateSearchButton(ScalableIcon btn, TextInput textInput, FundsSource source) {
        if (source.equals(FundsSource.CARDS)) {
            if (textInput.getText().equals(currentCardSearch) && !textInput.getText().isEmpty()) {
                setCloseIcon(btn, cardSearchListener, cardSearchCloseListener);
            } else {
                setSearchIcon(btn, cardSearchListener, cardSearchCloseListener);
            }
        } else {
            if (textInput.getText().equals(currentGroupSearch) && !textInput.getText().isEmpty()) {
                setCloseIcon(btn, groupSearchListener, groupSearchCloseListener);
            } else {
                setSearchIcon(btn, groupSearchListener, groupSearchCloseListener);
            }
        }
    }

    /**
     * Each call starts a new thread, so the network call stays off the UI thread; fetchPage routes
     * all UI changes through callSerially.
     */
    private void loadAsync(String url, FundsSource source, boolean isReload) {
        new Thread(() -> fetchPage(isReload, source, url)).start();
    }

    /**
     * Runs on a background thread: it posts the loading text, sets the page number, builds and
     * posts the request, and hands the parsed rows to showResults on the UI thread. A null parse
     * result becomes an empty list, so later steps always get a non-null list; any exception is
     * logged and showError is posted instead.
     */
    private void fetchPage(boolean reload, FundsSource source, String uri) {
        try {
            UiDispatcher.getInstance().callSerially(() -> showLoading());
            RequestParams params = new RequestParams();

            // a reload starts again from the first page, otherwise the next page is requested
            if (reload) {
                // A reload also sets the more-pages flag back to true until showResults recomputes
                // it from the new page.
                if (source.equals(FundsSource.CARDS)) {
                    cardPageNo = 1;
                    hasMoreCards = true;
                } else {
                    hasMoreGroups = true;
                    groupPageNo = 1;
                }
            } else {
                // Show-more path: page 1 becomes 2, and so on. The counter rises before the
                // request, so a failed request still advances it.
                if (source.equals(FundsSource.CARDS)) cardPageNo++;
                else groupPageNo++;
            }

            if (source.equals(FundsSource.CARDS)) {
                // A null term, as before any search, is sent as an empty string.
                if (currentCardSearch != null) {
                    params.putString("pan", currentCardSearch);
                } else params.putString("pan", "");

                params.putInt("pageNo", cardPageNo);
            } else {
                if (currentGroupSearch != null) {
                    params.putString("groupName", currentGroupSearch);
                } else params.putString("groupName", "");

                params.putInt("pageNo", groupPageNo);
            }

            // The page size always goes out with empty sort fields.
            params.putInt("perPage", perPage);
            params.putString("sortBy", "");
            params.putString("sortDir", "");

            HttpClient client = new HttpClient();

            // The relative path is appended to a fixed base address; the reply map is turned into
            // rows for the given source by CardFundsParser.
            Map response = client.post("https://cards.example/".concat(uri), params);

            CardFundsParser parser = new CardFundsParser();

            ArrayList results = parser.parseFunds(source, response);

            // Stored for renderList, which reads it on the UI thread to decide on the show-more
            // button; one field serves both tabs.
            if (results != null) lastPageSize = results.size();
            else lastPageSize = 0;

            UiDispatcher.getInstance().callSerially(() -> showResults(source, results == null ? new ArrayList() : results, reload));
        } catch (Exception e) {
            Logger.error(e);
            UiDispatcher.getInstance().callSerially(() -> showError());
        }
    }


    /**
     * Sets the tab's more-pages flag from the row count, draws the rows, then calls onEmpty, the
     * same final step that showError takes.
     */
    private void showResults(FundsSource source, ArrayList results, boolean reload) {
        if (source.equals(FundsSource.GROUPS)) {
            hasMoreGroups = isPageFull(results.size());
            renderList(groupListContainer, results, source, reload);
        } else {
            hasMoreCards = isPageFull(results.size());
            renderList(cardListContainer, results, source, reload);
        }
        onEmpty();
    }

    private void showError() {
        onEmpty();
    }

    /**
     * Requests the next page of the tab's stored search, or shows a "No more results" toast when
     * the last page had fewer than perPage rows.
     */
    private void onShowMore(FundsSource source, Event event) {
        try {
            if (source.equals(FundsSource.CARDS)) {
                if (!hasMoreCards) {
                    Toast.show(Localizer.getInstance().localize("no_more_results", "No more results"), '\ue000', 2000);
                    return;
                }
                loadAsync(cardFundsUrl, source, false);
            } else {
                if (!hasMoreGroups) {
                    Toast.show(Localizer.getInstance().localize("no_more_results", "No more results"), '\ue000', 2000);
                    return;
                }
                loadAsync(grupFundsUrl, source, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int lastPageSize = 0;
    private boolean hasMoreCards, hasMoreGroups;

    /**
     * Clears the container on a reload, which also drops the info panel, then appends one
     * StateOverviewPanel per row; each row must be CardFunds or the cast throws. The old show-more
     * button is removed first, so at most one sits at the bottom. A new one is added only when the
     * last page had exactly perPage rows. Example: with perPage 5, a page of 5 rows adds the
     * button, 3 rows do not, and an empty reload leaves the list empty.
     */
    private void renderList(Container container, ArrayList results, FundsSource source, boolean reload) {
        if (reload) container.removeAll();

        for (int i = 0; i < results.size(); i++) {
            container.add(new StateOverviewPanel(this, (CardFunds) results.get(i), source).createContent());
        }

        if (source.equals(FundsSource.CARDS)) {
            if(cardShowMoreButton != null) cardShowMoreButton.remove();
        } else if(source.equals(FundsSource.GROUPS)) {
            if (groupShowMoreButton != null) groupShowMoreButton.remove();
        }

        if (lastPageSize == perPage) {
            if (source.equals(FundsSource.CARDS)) {
                container.add(buildShowMoreButton(source));
            } else if (source.equals(FundsSource.GROUPS)) {
                container.add(buildShowMoreButton(source));
            }
        }
        container.revalidate();
    }


    /**
     * True for at least perPage rows; with perPage 5, any size of 5 or more means more pages may
     * follow.
     */
    private boolean isPageFull(int size) {
        return size >= perPage;
    }


    /**
     * Puts the field in the centre and the search icon to the east; the field must already be set,
     * since buildSearchField assigns it before calling here.
     */
    private Container buildSearchWrapper(FundsSource source) {
        Container container = new Container(new BorderLayout());
        container.setUIID("NorthSearchWrapperContainer");
        Container cellWrapperContainer = new Container(new BorderLayout());
        cellWrapperContainer.setUIID("GasStationsSearchFiledWrapper");

        ScalableIcon scalableIcon;

        if (source.equals(FundsSource.CARDS)) {
            scalableIcon = createSearchButton(cardSearchField, source);
            cellWrapperContainer.addComponent("Center", cardSearchField);
        } else {
            scalableIcon = createSearchButton(groupSearchField, source);
            cellWrapperContainer.addComponent("Center", groupSearchField);
        }
        cellWrapperContainer.addComponent("East", scalableIcon);
        container.addComponent("Center", cellWrapperContainer);
        return container;
    }

    /**
     * Builds an upper-cased localized button that loads the tab's next page on click, and stores
     * its wrapper per source so the next renderList can remove it.
     */
    private Container buildShowMoreButton(FundsSource source) {
        Button button = new Button();
        if (source.equals(FundsSource.CARDS)) {
            button.setText(Localizer.getInstance().localize("state_overview_cards_show_more", "Show more").toUpperCase());
        } else {
            button.setText(Localizer.getInstance().localize("state_overview_group_show_more", "Show more").toUpperCase());
        }
        button.setUIID("StateOverviewShowMoreButton");
        button.addActionListener(event -> onShowMore(source, event));

        TimeScaleHelper.scaleFont(15, button);
        if (source.equals(FundsSource.CARDS)) {
            return cardShowMoreButton = BoxLayout.encloseY(button);
        } else {
            return groupShowMoreButton = BoxLayout.encloseY(button);
        }
    }

    private void setSearchIcon(ScalableIcon icon, SearchListener searchListener,
                               SearchListener closeListener) {
        // Clears the shared flag, then detaches the close listener and attaches the search
        // listener.
        searchState = false;
        icon.setIcon("search.png", true);
        icon.setUIID("CardListSearchButton");
        icon.removeActionListener(closeListener);
        icon.addActionListener(searchListener);
    }

    // Replace icon with "close" and swap click handlers
    private void setCloseIcon(ScalableIcon icon, SearchListener searchListener,
                              SearchListener closeListener) {
        // Setting the shared flag makes onSearchFieldChanged react to edits, so changing the text
        // swaps the icon back.
        searchState = true;
        icon.setIcon("search-close.png", true);
        icon.setUIID("CardListSearchButton");
        icon.removeActionListener(searchListener);
        icon.addActionListener(closeListener);
    }


}
