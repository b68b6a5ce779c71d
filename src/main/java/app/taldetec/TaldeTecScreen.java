/*
 * Base class for the drive-thru fueling screens. It holds the current FuelOrder, keeps it saved in
 * OrderJsonStore, and builds a shared form with a title, an optional back button and content
 * supplied by the subclass. The constructor saves the given order or, when none is given, loads
 * the saved JSON. Either way it may first stamp the last-opened time. createForm aborts and queues
 * the login screen when DisplayFormatter reports no assigned name; otherwise it calls getTitleText
 * and buildContent. onPrepare sends a ping and then calls onRefresh. createPuringInfo and
 * createDerivativePanel build shared station and fuel panels.
 */
package app.taldetec;

import app.dashboard.BorderShadowWrapper;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import app.order.FuelOrder;

import app.screen.BaseScreen;

import com.lorvetro.cms.AppPreferences;

import ui.Button;
import ui.Component;
import ui.Container;
import ui.Form;
import ui.UiDispatcher;

import errors.RequestException;
import app.errors.StopCreatingException;
import api.UnauthorizedException;

import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;
import layouts.TableLayout;

import app.text.ValueConverter;

import app.worker.PingThread;

import localization.Localizer;

import app.display.DisplayFormatter;

import app.login.ChoosePositionActivity;

import logging.Logger;

import storage.OrderJsonStore;

import json.JsonException;

import exceptions.ServiceException;

import app.error.AppException;

public abstract class TaldeTecScreen extends BaseScreen {

    /**
     * Added to the form after rootContainer. Subclasses add and remove transient panels here, such
     * as the loading panel, without touching the built content.
     */
    protected Container contentPanel;
    /**
     * Created only when showBackButton is true; otherwise it stays null. No listener is attached
     * here.
     */
    protected Button backButton;
    protected final long timeoutSeconds = 2;
    protected final int fontSize = 21;
    protected final int gapSize = 3;
    /**
     * Read once in createForm, so it must be set before the form is built to have any effect.
     */
    protected boolean showBackButton = false;

    /**
     * Null when an order is passed in. When the order is loaded instead, it holds the last-opened
     * time saved before this screen stamped its own.
     */
    protected final Long payTimestamp;
    /**
     * The order that subclasses read and modify, always non-null once the constructor returns.
     */
    protected FuelOrder puringData;

    public TaldeTecScreen(BaseScreen parentActivity, FuelOrder orderData, boolean updateLastOpenedActivityTimestamp) {
        super(parentActivity);

        OrderJsonStore jsonStore = new OrderJsonStore();

        if (orderData != null) {
            // A passed-in order carries no earlier timestamp for this screen to keep.
            payTimestamp = null;
            try {
                if (updateLastOpenedActivityTimestamp) {
                    orderData.setLastOpenedActivityTimestamp(System.currentTimeMillis());
                }
                // save puringData to json store
                jsonStore.save(orderData.toJson());
            } catch (JsonException e) {
                // Only a failure converting the order to JSON is caught here. The message names
                // the conversion.
                throw new RuntimeException("Invalid convert taldeTecPuringData to json!", e);
            }
         } else
            try {
                // A null order means the screen must rebuild state from storage. A null or empty
                // stored string throws below, and that exception is wrapped as a RuntimeException.
                String taldeTecPuringDataJson = jsonStore.load();
                if (taldeTecPuringDataJson == null || taldeTecPuringDataJson.isEmpty())
                    throw new RequestException("Missing taldeTecPuringDataJson from preference for created TaldeTecPuringData object!");
                orderData = FuelOrder.fromString(taldeTecPuringDataJson);
                // Read before the stamp below. Example: if the previous screen opened at time T1
                // and this one at T2, payTimestamp holds T1 and the store holds T2.
                payTimestamp = orderData.getLastOpenedActivityTimestamp();

                if (updateLastOpenedActivityTimestamp) {
                    orderData.setLastOpenedActivityTimestamp(System.currentTimeMillis());
                }

                // Saved after the timestamp update, so the next screen that reloads the order
                // reads this screen's opening time.
                jsonStore.save(orderData.toJson());
            } catch (Exception e) {
                throw new RuntimeException("Invalid convert json to taldeTecPuringData!", e);
            }

        Logger.debug("Create activity: " + this.getClass().getSimpleName());

        // Assigned last, so the field never points at an order whose save failed.
        this.puringData = orderData;
    }

    private static void showLoginIfNeeded() {
        // Opens the login screen only when it is not already the current screen, so repeated
        // queued calls do not open it again.
        if (!(AppPreferences.getInstance().getCurrentScreen() instanceof ChoosePositionActivity)){
            new ChoosePositionActivity(null).show();
        }
    }

    @Override
    protected void onPrepare() {
        try {
            // The ping happens before onRefresh. If it throws any of the listed exceptions, that
            // exception is wrapped and onRefresh is skipped.
            PingThread.sendPing();
        } catch (AppException | UnauthorizedException | ServiceException | JsonException e) {
            throw new RuntimeException(e);
        }

        onRefresh();
    }

    protected Container createPuringInfo(FuelOrder puringData) {
        // A null order is replaced by an empty FuelOrder, so the panel still builds with blank
        // labels.
        if (puringData == null) {
            puringData = new FuelOrder();
        }

        Container dynamicStyleContainer = new Container(new BorderLayout(), "NoPaddingNoMarginNoBackground");
        Container contentContainer = BorderShadowWrapper.wrapWithBorderShadow(dynamicStyleContainer);

        Component icon = new ScalableIcon("gas_station_puring_icon.png", true);
        icon.getStyle().setAlignment((byte) 2);
        icon.getStyle().setMarginTop(2);
        icon.getStyle().setMarginBottom(2);
        icon.getStyle().setMarginRight(2);
        dynamicStyleContainer.addAt("West", icon);

        Container linePanel = new Container(FlowLayout.createDefault());
        dynamicStyleContainer.addAt("Center", FlowLayout.wrapCentered(linePanel));

        linePanel.getStyle().setAlignment((byte) 2);
        linePanel.getStyle().setMarginTop(2);
        linePanel.getStyle().setVerticalAlignment((byte) 2);
        linePanel.getStyle().setHorizontalAlignment(2);
        linePanel.getStyle().setSpacing(2);

        String gasStationName = puringData.getGasStationName() == null ? "" : puringData.getGasStationName();
        linePanel.add(new SizedLabel(20.0F, gasStationName.toUpperCase(), "BlueLabelLargeRegular"));

        // A null or whitespace-only position turns both the caption and the value into empty
        // strings; the labels themselves are still added.
        boolean hasPosition = puringData.getGasStationFuelingPoint() != null && !"".equals(puringData.getGasStationFuelingPoint().trim());
        linePanel.add(FlowLayout.row(new SizedLabel(20.0F, hasPosition ? Localizer.getInstance().getString("puring_position", "Puring position") + " " : "", "BlueLabelLight"),
                new SizedLabel(20.0F, hasPosition ? puringData.getGasStationFuelingPoint() : "", "BlueLabelLargeRegular")));
        return contentContainer;
    }

    /**
     * The quantity goes through formatMoney and gets the localized "l" suffix, so 12.5 shows as
     * formatMoney(12.5) followed by " l". The method returns the shadow wrapper, not the inner
     * table.
     */
    protected Container createDerivativePanel(String derivative, double quantity) {
        Container contentContainer = new Container(new TableLayout(1, 2), "NoPaddingNoMarginNoBackground");
        contentContainer.getStyle().setAlignment((byte) 2);
        contentContainer.getStyle().setMarginBottom(2);
        contentContainer.getStyle().setMarginRight(1);
        Container donutContainer = BorderShadowWrapper.wrapWithBorderShadow(contentContainer);

        Component donutBuiding = new SizedLabel(22.0F, Localizer.getInstance().getString("derivative_type", "derivative_type"), "BlueLabelLight");
        ScalableIcon iconDerivative;
        try {
            // The icon name is built from the fuel code, so code "95" loads
            // finish_puring_derivative_95.png. Any Throwable while loading falls back to the empty
            // icon.
            iconDerivative = new ScalableIcon("finish_puring_derivative_" + derivative + ".png");
        } catch (Throwable e) {
            iconDerivative = new ScalableIcon("finish_puring_derivative_empty.png");
        }
        Container derivativeTypePanel = new Container(new BorderLayout(), "NoPaddingNoMarginNoBackground");
        derivativeTypePanel.addAt("North", FlowLayout.wrapFitted(donutBuiding));
        derivativeTypePanel.addAt("Center", iconDerivative);
        contentContainer.add(FlowLayout.wrapCentered(derivativeTypePanel));

        Component derivativeSumLaber = new SizedLabel(22.0F, Localizer.getInstance().getString("transaction_quantity", "Quantity"), "BlueLabelLight");
        derivativeSumLaber.getStyle().setAlignment((byte) 2);
        derivativeSumLaber.getStyle().setMarginTop(2);

        Container derivativeContainer = new Container(new GridLayout(), "NoPaddingNoMarginNoBackground");
        derivativeContainer.add(new ScalableIcon("finish_puring_derivative_quantity.png"));

        SizedLabel derivativeTotalLabel = new SizedLabel(23.0F, ValueConverter.formatMoney(quantity) + " " + Localizer.getInstance().getString("l", "l"), "BlueLabelLargeBold");
        derivativeContainer.add(FlowLayout.wrapFitted(derivativeTotalLabel));
        derivativeTotalLabel.getStyle().setAlignment((byte) 2);
        derivativeTotalLabel.getStyle().setMarginTop(2);

        Container derivativeSumPanel = new Container(new BorderLayout(), "NoPaddingNoMarginNoBackground");
        contentContainer.add(FlowLayout.wrapOpaque(derivativeSumPanel));
        derivativeSumPanel.addAt("North", FlowLayout.wrapFitted(derivativeSumLaber));
        derivativeSumPanel.addAt("Center", derivativeContainer);

        return donutContainer;
    }

    @Override
    protected Form createForm() {
        // Without an assigned name, the login check is queued for the UI thread and creation is
        // aborted with StopCreatingException, before any component is built.
        if (! DisplayFormatter.hasAssignedName()) {
            UiDispatcher.getInstance().callSerially(TaldeTecScreen::showLoginIfNeeded);
            throw new StopCreatingException("User is logout and stopped activity");
        }
        // Both rootContainer and contentPanel go into this grid form, so panels added to
        // contentPanel sit apart from the built content.
        form = new Form(new GridLayout());
        form.setUIID("TaldeTecBackground");
        Container rootContainer = new Container(BorderLayout.createDefault(), "NoPaddingNoMarginNoBackground");

        form.add(rootContainer);

        contentPanel = new Container(new GridLayout(), "NoPaddingNoMarginNoBackground");
        form.add(contentPanel);

        String titleText = getTitleText();
        // A null title from a subclass becomes an empty label instead of failing.
        titleText = titleText == null ? "" : titleText;

        SizedLabel titleLabel = new SizedLabel(27.0F, titleText, "WhiteLabelLargeRegular");

        if (showBackButton){
            //drive_thru_back_icon
            Container backtContainer = new Container(new GridLayout());
            Component backIcon = new ScalableIcon("drive_thru_back_icon.png", true);
            backIcon.getStyle().setAlignment((byte) 2);
            backIcon.getStyle().setMargin(3, 1, 3, 3);
            backButton = new Button("", "NoPaddingNoMarginNoBackground");
            backtContainer.add(backIcon);
            backtContainer.add(backButton);
            rootContainer.addAt("North", FlowLayout.wrapCentered(backtContainer));
        }
        rootContainer.addAt("Center", FlowLayout.wrapFitted(titleLabel));

        // Subclass fields such as buttons exist only after this call. The onFormReady methods in
        // subclasses depend on it.
        Container subContainer = buildContent();
        // The content scrolls horizontally but not vertically.
        subContainer.setScrollableY(false);
        subContainer.setScrollableX(true);
        rootContainer.addAt("South", FlowLayout.wrap(subContainer));

      return form;
    }

    /**
     * Called once from createForm to build the subclass's screen body.
     */
    public abstract Container buildContent();
    /**
     * May return null, which createForm shows as an empty title.
     */
    public abstract String getTitleText();

    /**
     * Called from onPrepare, only after a successful ping.
     */
    protected abstract void onRefresh();

}
