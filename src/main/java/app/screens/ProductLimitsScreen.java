/*
 * Lets the user choose which goods are limited for each region and saves those choices to a remote
 * service. onPrepare fetches the region list, then buildTabs creates one tab per region, fetching
 * that region's goods tree into the shared tree field just before an accordion is built from it,
 * so the fetch and the build must stay paired in that order. The per-region item maps in
 * cachedGoods and the panels in goodsPanels are reused across prepares, and saving reads the
 * limits stored per region name in LookupStore. A single session flag, toggled by any tab's
 * slider, decides whether Confirm saves only the current region or the same goods for every
 * region.
 */
package app.screens;

import app.dashboard.AccordionGoodsBuilder;
import app.dashboard.FixedStatePanel;
import app.dashboard.LimitsButtonsBuilder;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;
import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;
import app.stations.AppSession;
import app.stations.LookupStore;
import app.text.TimeScaleHelper;

import context.AppContext;

import events.Event;

import localization.Localizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import request.RequestArray;
import request.RequestParams;

import layouts.BorderLayout;
import layouts.FlowLayout;

import model.CodeNameItem;
import model.TreeNode;

import network.HttpClient;

import api.parser.CodeNameListParser;
import api.parser.TreeParser;

import ui.Button;
import ui.Container;
import ui.Limit;
import ui.MenuOverlay;
import ui.TabbedContainer;

import widgets.ProgressHeader;
import feedback.Toast;

public class ProductLimitsScreen extends NotificationBaseScreen {

    private TabbedContainer tabs;
    private Container contentRoot;

    /**
     * One slider icon per tab, in tab order; buildTabs rebuilds the list, and all entries are
     * updated together when any one is toggled.
     */
    private ArrayList sliders;
    /**
     * Index and name of the tab last selected; onPrepare uses them to reselect the same region
     * after the tabs are rebuilt.
     */
    private int selectedTab;
    private String selectedTabName;
    /**
     * Keyed by region name: goodsPanels holds each tab's accordion container and cachedGoods the
     * item map handed to its builder; both are created once and survive later prepares.
     */
    private HashMap goodsPanels;
    private HashMap cachedGoods;

    private Button confirmButton;
    private Button backButton;

    /**
     * Regions parsed from the last region fetch, as CodeNameItem entries whose code is sent to the
     * service and whose name labels the tab.
     */
    private ArrayList countries;
    private Map goodsResponse = new HashMap();
    private Map countriesResponse = new HashMap();
    /**
     * Tree from the most recent goods fetch; it is overwritten for each region while the tabs are
     * built.
     */
    private TreeNode tree;


    public ProductLimitsScreen(BaseScreen parent) {
        super(parent, LeftButtonType.BACK_BUTTON, Localizer.getInstance().getString("availableGoods", "Available goods"), false);

        // Starts with empty lookup collections, including the name map that saveLimits reads;
        // onPrepare later resets only the entry list and the id map.
        LookupStore.getInstance().setEntries(new ArrayList());
        LookupStore.getInstance().setById(new HashMap());
        LookupStore.getInstance().setByName(new HashMap());
    }

    private void goBack(Event evt) {
        parent.showFrom(BaseScreen.Direction.FROM_RIGHT);
    }

    /**
     * Flips the session-wide flag and repaints every slider, so all tabs show the same on or off
     * state whichever tab's slider was clicked.
     */
    private void onSliderToggled(Event evt) {
        AppSession.getInstance().setEnabled(!(AppSession.getInstance().isEnabled()));
        if (AppSession.getInstance().isEnabled()) {
            for (ScalableIcon slider : (ArrayList<ScalableIcon>) sliders) {
                slider.setImage("slider-on.png", true);
            }
        } else {
            for (ScalableIcon slider : (ArrayList<ScalableIcon>) sliders) {
                slider.setImage("slider-off.png", true);
            }
        }
    }

    /**
     * Both branches record the new index and name; only an actual change of tab, judged against
     * the stored index rather than previousTab, resets the session mode to 0.
     */
    private void onTabSelected(int previousTab, int newTab) {
        if (selectedTab == newTab) {
            selectedTab = newTab;
            selectedTabName = tabs.getTabName(selectedTab);
            return;
        }
        selectedTab = newTab;
        selectedTabName = tabs.getTabName(selectedTab);
        AppSession.getInstance().setMode(0);
    }

    private void saveLimits(String code) {
        // This overlay is hidden on every outcome below, including the exception path.
        MenuOverlay po = new ProgressHeader().createOverlay();
        po.show();

        HashMap map = null;
        String countryName = "";

        // Linear search for the region name that matches code; the first match ends the search.
        Iterator countryIterator = this.countries.iterator();
        while (countryIterator.hasNext()) {
            CodeNameItem country = (CodeNameItem) countryIterator.next();

            if (code.equals(country.getCode())) {
                countryName = country.getName();
                break;
            }
        }

        // For this region, the name map gives each goods TreeNode together with its Limit.
        map = (HashMap) LookupStore.getInstance().getByName().get(countryName);

        ArrayList listIds = new ArrayList();
        if (map != null) {
            // Collects the node name of each goods entry marked as limited, adding each name only
            // once; with no map for the region the list stays empty and an empty selection is
            // posted.
            for (Map.Entry<TreeNode, Limit> entry : ((Set<Map.Entry>) map.entrySet())) {
                String goodsId = entry.getKey().getName();
                if (entry.getValue().isLimited() && !listIds.contains(goodsId)) {
                    listIds.add(goodsId);
                }
            }
        }

        try {
            // Slider off: only the given region is saved, and on success the screen returns to the
            // parent and shows a confirmation toast.
            if (!AppSession.getInstance().isEnabled()) {

                String data = postGoodsLimits(code, listIds);

                // postGoodsLimits reports success as the string true; any other value, including
                // its own failure value, shows the error toast and keeps the screen open.
                if (data.equals("true")) {

                    runOnBackground();
                    po.hide();
                    parent.navigateBack(BaseScreen.Direction.FROM_RIGHT);
                    Toast.showToast(Localizer.getInstance().getString("changesSavedSuccessfully", "Changes saved."), '\ue876', 2000);
                } else {
                    po.hide();
                    Toast.showToast(Localizer.getInstance().getString("error_generic_error_message", "There was an error, please try again."), '\ue876', 2000);
                }
            } else {
                // slider on: save the same goods for every country
                int counter = 0;

                Iterator itr = this.countries.iterator();
                while (itr.hasNext()) {
                    CodeNameItem country = (CodeNameItem) itr.next();
                    String countryId = country.getCode();

                    String data = postGoodsLimits(countryId, listIds);

                    if (data.equals("true")) {
                        counter++;
                    }
                }
                // Success needs every region to succeed: with three regions and two accepted,
                // counter ends at 2 rather than 3 and the error toast is shown. Unlike the
                // single-region path, full success neither navigates back nor shows a toast.
                if (counter != this.countries.size()) {
                    po.hide();
                    Toast.showToast(Localizer.getInstance().getString("error_generic_error_message", "There was an error, please try again."), '\ue876', 2000);
                } else {
                    po.hide();
                    runOnBackground();
                }
            }
        } catch (Exception e) {
            // An exception only hides the overlay and prints the trace; no message is shown to the
            // user.
            po.hide();
            e.printStackTrace();
        }
    }

    /**
     * Sends one save request for a region with the given goods ids and returns the response's
     * success value as a string; any exception while building, sending or reading it is printed
     * and reported as false.
     */
    private String postGoodsLimits(String regionId, ArrayList items) {
        try {
            RequestArray goodsIds = new RequestArray();

            Iterator itr = items.iterator();
            while (itr.hasNext()) {
                String item = (String) itr.next();

                goodsIds.add(item);
            }

            RequestParams params = new RequestParams();

            // The card id comes from the current session's customer account, the same value that
            // every request in this class sends.
            params.put("cardId", AppSession.getInstance().getCustomer().getAccount().getCard().getId());
            params.put("companyCodeId", regionId);
            params.put("goodsId", goodsIds);

            Map resp = new HttpClient().post(
                    "https://portal.example/" + "v2/web-portal-api-web/rest/members/onNodeSaveGoodsLimits",
                    params
            );

            return resp.get("success").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "false";
    }

    /**
     * No try block here, so a failed fetch throws into onPrepare's handler, leaving the already
     * cleared content empty.
     */
    private void loadCountries() {
        HttpClient client = new HttpClient();
        RequestParams params = new RequestParams();

        String languagesId = AppContext.getInstance().settings.getLanguage().getCode();

        params.put("cardId", AppSession.getInstance().getCustomer().getAccount().getCard().getId());
        params.put("languagesId", languagesId);

        this.countriesResponse = client.post(
                "https://portal.example/v2/web-portal-api-web/rest/members/fetchRegionsForProductLimits",
                params
        );

        this.countries = new CodeNameListParser().parseList(this.countriesResponse);
    }

    /**
     * Fetches and parses the goods tree for one region into the shared tree field, which buildTabs
     * reads right after this call.
     */
    private void loadGoodsTree(String countryCode) {
        TreeParser treeParser = new TreeParser();
        HttpClient httpClient = new HttpClient();
        RequestParams params = new RequestParams();

        try {
            params.put("cardId", AppSession.getInstance().getCustomer().getAccount().getCard().getId());
            params.put("companyCodeId", countryCode);
            params.put("languagesId", AppContext.getInstance().settings.getLanguage().getCode());

            this.goodsResponse = httpClient.post(
                    "https://portal.example/v2/web-portal-api-web/rest/members/fetchTreeForGoodsLimits",
                    params
            );

            this.tree = treeParser.parseTree(this.goodsResponse);
        } catch (Exception e) {
            e.printStackTrace();
            // no tree: the country's tab shows no goods rather than the previous country's
            this.tree = null;
        }
    }

    /**
     * Creates a fresh pair of confirm and back buttons on each call; buildTabs calls it once per
     * region, so each tab's panel gets its own pair.
     */
    private void initButtons() {
        this.confirmButton = new Button();
        this.confirmButton.addClickListener(
                evt -> onConfirm(evt)
        );

        this.backButton = new Button();
        this.backButton.addClickListener(
                evt -> goBack(evt)
        );
    }

    private void buildTabs() {
        // Cleared first so that onPrepare can tell from a null field that no tabs were built.
        this.tabs = null;

        if (this.countries == null || this.countries.size() == 0) {
            return;
        }

        Container topContainer = new Container(FlowLayout.createDefault());
        topContainer.setFillParent(true);

        this.tabs = new TabbedContainer();
        tabs.setStyleName("TabBackground");

        this.sliders = new ArrayList();

        for (int i = 0; i < this.countries.size(); i++) {
            CodeNameItem country = (CodeNameItem) this.countries.get(i);

            Button slider;

            // A new slider starts in the state of the session flag, so rebuilt tabs match the
            // current setting.
            if (AppSession.getInstance().isEnabled()) {
                slider = new ScalableIcon("slider-on.png");
            } else {
                slider = new ScalableIcon("slider-off.png");
            }

            this.sliders.add(slider);

            slider.addClickListener(
                    evt -> onSliderToggled(evt)
            );

            SizedLabel goodsLabel = new SizedLabel(
                    Localizer.getInstance().getString("product_limits_activity_all_countries", "All countries"),
                    "StandardBlueLabel"
            );

            TimeScaleHelper.applyTimeScale(22f, goodsLabel);

            Container check = new Container(new BorderLayout());
            check.getLayout().setAlignment(1);
            check.getLayout().setPadding(2, 2, 4, 4);
            check.add("West", goodsLabel)
                    .add("East", slider);

            this.initButtons();
            LimitsButtonsBuilder buttons = new LimitsButtonsBuilder();

            Container panel = new FixedStatePanel(new BorderLayout());

            // Must run right before the builder below, since it replaces the shared tree with this
            // region's tree.
            this.loadGoodsTree(country.getCode());

            // goods selected earlier for this country are kept between visits
            HashMap items = new HashMap();
            // While cachedGoods is null the region gets a fresh map that is stored nowhere;
            // otherwise the cached map for this region name is reused or created and stored.
            if (this.cachedGoods != null) {
                if (this.cachedGoods.containsKey(country.getName())) {
                    items = (HashMap) this.cachedGoods.get(country.getName());
                } else {
                    items = new HashMap();
                    this.cachedGoods.put(country.getName(), items);
                }
            }

            // Each region name is registered only once in the entry list, with an empty list under
            // it in the id map.
            if (!LookupStore.getInstance().getEntries().contains(country.getName())) {
                LookupStore.getInstance().getById().put(country.getName(), new ArrayList());
                LookupStore.getInstance().getEntries().add(country.getName());
            }

            AccordionGoodsBuilder builder = new AccordionGoodsBuilder(this.tree, items, country.getName());

            panel.add("North", check);
            panel.add("Center", builder.build());
            panel.add("South", buttons.buildButtons(this.confirmButton, this.backButton));

            // The accordion container is stored under the region name, and onPrepare looks it up
            // by the saved tab name.
            this.goodsPanels.put(country.getName(), builder.getContainer());
            this.tabs.addTab(country.getName(), panel);
        }

        this.tabs.setOnTabSelected(
                (previousTabIndex, currentTabIndex) -> onTabSelected(previousTabIndex, currentTabIndex)
        );
    }

    private void onConfirm(Event evt) {
        // The selected tab's title is a region name, which is mapped back to its code; the loop
        // does not stop early, so if names repeat the last match wins.
        String currentCountry = this.tabs.getTabName(this.tabs.getSelectedIndex());
        String code = "";

        for (int i = 0; i < this.countries.size(); i++) {
            if (((CodeNameItem) this.countries.get(i)).getName().equals(currentCountry)) {
                code = ((CodeNameItem) this.countries.get(i)).getCode();
            }
        }

        saveLimits(code);
    }

    @Override
    protected void onPrepare() {
        // The finally block hides this overlay on every path, including both early returns.
        MenuOverlay po = new ProgressHeader().createOverlay();
        po.show();

        try {
            // reset the stored entries and id lookup
            LookupStore.getInstance().setEntries(new ArrayList());
            LookupStore.getInstance().setById(new HashMap());

            // These maps are created only once, so the region item maps and panels survive later
            // prepares of the same screen.
            if (this.cachedGoods == null) {
                this.cachedGoods = new HashMap();
            }
            if (this.goodsPanels == null) {
                this.goodsPanels = new HashMap();
            }

            // contentRoot is set by addContent, which must run before this method.
            this.contentRoot.removeAll();
            this.loadCountries();

            // With no regions, the screen shows only a message in the centre and builds no tabs.
            if (this.countries == null || this.countries.size() == 0) {

                Container c = new Container(FlowLayout.createDefault(), "CardDataInnerContainer");

                SizedLabel notExistsLabel = new SizedLabel(
                        17f,
                        Localizer.getInstance().getString("available_goods_not_exists", "You don't have any available goods."),
                        "AvailableGoodsNotExistsLabel"
                );

                this.contentRoot.add("Center", notExistsLabel);

                return;
            }

            this.buildTabs();

            if (this.tabs == null) {
                return;
            }

            // With no saved name the saved index is used. Otherwise that index is reused only if
            // its tab still has the saved name, and then the session mode is restored on its
            // panel. For example, if saved tab 2 named one region now shows another region, the
            // selection falls back to tab 0.
            if (this.selectedTabName == null || "".equals(this.selectedTabName)) {
                this.tabs.setSelectedIndex(this.selectedTab);
            } else {
                boolean hasCurrentCountry = this.selectedTabName.equals(tabs.getTabName(this.selectedTab));
                if (hasCurrentCountry) {
                    this.tabs.setSelectedIndex(this.selectedTab);
                    if (this.goodsPanels.containsKey(this.selectedTabName)) {

                        FixedStatePanel goodsPanel = (FixedStatePanel) this.goodsPanels.get(this.selectedTabName);
                        goodsPanel.setMode(AppSession.getInstance().getMode());
                    }
                } else {
                    this.tabs.setSelectedIndex(0);
                }
            }

            if (this.tabs != null) {
                // Replaces the button fields once more after all panels are built; the panels keep
                // the pairs that were created in buildTabs.
                this.initButtons();
                this.contentRoot.add("North", this.tabs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            po.hide();
        }
    }

    @Override
    protected void addContent(Container contentRoot) {
        // Stores the container that onPrepare clears and fills.
        this.contentRoot = contentRoot;
    }

    @Override
    protected void onFormReady() {
    }

    @Override
    public List getExtraItems() {
        return null;
    }
}
