/*
 * Builds a home screen that shows either the card balance or a prompt to pick a primary card, a
 * grid of allowed-derivative icons, and buttons to search stations, show a QR code, or scan and
 * pay. Each time the screen is prepared, refreshCardSection swaps the top section and starts a
 * DriveInitTask. That task's start callback puts loaders in place, and its result callback stores
 * initResult, fills the balance and lights the allowed icons. A scan runs from startQrScan through
 * QrScanner into a ScanProcessTask, whose result opens a pouring, payment or error screen, and
 * callback UI work is posted through UiDispatcher.
 */
package app.taldetec;

import app.analytics.AnalyticsTracker;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;
import app.display.DisplayFormatter;
import app.taldetec.ui.DisallowedReasonsScreen;
import api.UnauthorizedException;
import localization.Localizer;
import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;
import layouts.TableLayout;
import logging.Logger;
import app.order.FuelOrder;
import app.payment.DriveInitResult;
import app.payment.TransactionResult;
import app.qr.QrScanListener;
import app.qr.QrScanner;
import request.RequestParams;
import json.JsonException;
import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;
import app.screens.CardListScreen;
import app.screens.HomeScreen;
import app.screens.QrCodeScreen;
import app.tasks.DriveInitTask;
import app.tasks.ScanProcessTask;
import app.text.TimeScaleHelper;
import placement.ButtonPlacement;
import ui.Button;
import ui.Component;
import ui.Container;
import ui.TextInput;
import ui.UiDispatcher;
import events.Event;
import util.StringUtils;
import widgets.ProgressHeader;
import com.lorvetro.cms.AppPreferences;
import com.lorvetro.cms.AppPreferences.AfterPinScreen;
import ui.screen.ScanGuideScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Widgets are created in addContent and wired in onFormReady. onFormReady dereferences
 * searchButton, qrShowButton and scanPayButton, so it fails with a NullPointerException unless
 * addContent has already run.
 */
public class TaldeTecHomeActivity extends NotificationBaseScreen {

  /**
   * Only buildAvailableBalancePanel assigns this, so it stays null while the select-card view is
   * the one shown. Every loader step checks it for null before use.
   */
  private Container balanceSection;
  /**
   * Holds the derivatives panel and, during a drive init, the loader overlay that
   * showDerivativesLoading adds on top of it.
   */
  private Container derivativesSection;
  private Button searchButton;

  private Container qrShowPanel;
  private ScalableIcon qrShowBackground;
  private ScalableIcon qrShowIcon;
  private Button qrShowButton;

  private Container scanPayPanel;
  private ScalableIcon scanPayBackground;
  private ScalableIcon scanPayIcon;
  private Button scanPayButton;

  /**
   * Starts as a single space and gets real text only from updateBalanceLabel after an accepted
   * init result.
   */
  private SizedLabel balanceAmountLabel;

  /**
   * The last result accepted by onDriveInitResult, null until then. onScanResult reads it to fill
   * the balance, allowed codes and mileage flag of an order.
   */
  private DriveInitResult initResult;

  /**
   * North slot of the layout that holds either balanceCardView or selectCardView. Each of those
   * two views is built once, on first need, and reused on later refreshes.
   */
  private Container stateContainer;
  private Container balanceCardView;
  private Container selectCardView;

  /**
   * Maps a derivative code string to its icon. applyAllowedDerivatives uses it to look up the
   * icons that should be lit.
   */
  private final HashMap derivativeImages = new HashMap();
  /**
   * While this list is non-empty, startQrScan shows these reasons instead of opening the scanner.
   * onInitStarted clears it, and applyAllowedDerivatives refills it.
   */
  private final List disallowedReasons = new ArrayList();

  /**
   * String form of the scanner texts, built once per screen instance by buildScanTexts.
   */
  private String scanTextsCache = null;

  public TaldeTecHomeActivity(BaseScreen parent) {
    super(parent, NotificationBaseScreen.LeftButtonType.MENU_BUTTON, Localizer.getInstance().getString("price_list_header", "Price list"), false);
    // Replaces the title passed to the super constructor. The later QR and search screens receive
    // this value.
    title = DisplayFormatter.describePosition();
    // Records this screen as the one to return to after PIN entry.
    AppPreferences.getInstance().setActivityAfterEnterPin(AfterPinScreen.HOME);
    // Whoever has reached this home has nothing left to convert from the maps home; a later start
    // must not turn an order in progress back into the home.
    AppPreferences.getInstance().setConvertedMapsToHome(true);
    new AnalyticsTracker().track(null);
    Logger.info("TaldeTecHomeActivity CREATE!!!");
  }

  private String buildScanTexts() {
    if (scanTextsCache != null) {
      return scanTextsCache;
    }
    // Each key doubles as its own fallback, so a missing translation sends the key text itself to
    // the scanner.
    RequestParams params = new RequestParams();
    try {
      params.put("qr_lib_scan_qr_code_info",
              Localizer.getInstance().getString("qr_lib_scan_qr_code_info", "qr_lib_scan_qr_code_info"));
      params.put("qr_lib_qr_code_guide_desc",
              Localizer.getInstance().getString("qr_lib_qr_code_guide_desc", "qr_lib_qr_code_guide_desc"));
      params.put("qr_lib_qr_code_button_guide",
              Localizer.getInstance().getString("qr_lib_qr_code_button_guide", "qr_lib_qr_code_button_guide"));
      params.put("qr_lib_qr_code_button_close",
              Localizer.getInstance().getString("qr_lib_qr_code_button_close", "qr_lib_qr_code_button_close"));
    } catch (JsonException ex) {
      // A JsonException from put is rethrown unchecked, so startQrScan fails instead of scanning
      // with incomplete texts.
      throw new RuntimeException(ex);
    }
    // Cached before returning, so any later call returns this same string even if translations
    // change.
    scanTextsCache = params.toString();
    return scanTextsCache;
  }

  public static Container createLoadingPanel(String text) {
    Container panel = new Container(new FlowLayout(Component.CENTER, Component.CENTER), "TaldeTecFullLoadingBackground");
    // Turns literal backslash-n pairs from translations into real line breaks, then uppercases.
    // For example, a stored "Identification\nin progress" with the two characters becomes the
    // lines "IDENTIFICATION" and "IN PROGRESS".
    String message = StringUtils.replace(text, "\\n", "\n").toUpperCase();
    SizedLabel label = new SizedLabel(25.0F, message, "WhiteLabelLargeRegular");
    ProgressHeader header = new ProgressHeader();
    ScalableIcon gif = new ScalableIcon("loading_348x348.png");
    gif.shrinkToFit();
    header.setImage(gif.getImage());
    Component spinner = FlowLayout.centered(header);
    spinner.getStyle().setAlignment((byte) 2);
    spinner.getStyle().setPaddingTop(5);
    spinner.getStyle().setPaddingBottom(5);
    panel.add(FlowLayout.stacked(label, spinner));
    // An empty, borderless button layered over the panel. Its listener does nothing, so taps land
    // on it rather than on the controls underneath.
    Button blocker = new Button("", "NoPaddingNoMarginNoBackground");
    blocker.addActionListener(event -> ignoreClick(event));
    return GridLayout.layered(panel, blocker);
  }

  /**
   * Creates two icons whose image names are built from the codes, so "06000" loads
   * "home_derivative_06000.png". Each icon starts hidden at alpha 50 and is registered in the map
   * under its code. A code repeated across pairs would overwrite the earlier map entry.
   */
  private static Container createDerivativePair(HashMap map, String leftCode, String rightCode) {
    Component left = new ScalableIcon("home_derivative_" + leftCode + ".png", true);
    left.setVisible(false);
    left.getStyle().setAlpha(50);
    map.put(leftCode, left);
    Component right = new ScalableIcon("home_derivative_" + rightCode + ".png", true);
    right.setVisible(false);
    right.getStyle().setAlpha(50);
    map.put(rightCode, right);
    Container row = TableLayout.row(2, FlowLayout.leftAligned(left), FlowLayout.rightAligned(right));
    row.getStyle().setVerticalAlignment((byte) 2);
    row.getStyle().setPaddingFactor(1.5F);
    return row;
  }

  /**
   * Adds four rows of two, eight codes in all, to the container. It returns the code-to-icon map
   * the caller needs in order to show or dim those icons later.
   */
  public static HashMap addDerivativeIcons(Container container) {
    HashMap map = new HashMap();
    container.add(createDerivativePair(map, "06000", "04000"));
    container.add(createDerivativePair(map, "07000", "08000"));
    container.add(createDerivativePair(map, "24010", "02810"));
    container.add(createDerivativePair(map, "05200", "05018"));
    return map;
  }

  private Container buildScanPayPanel() {
    Container panel = new Container(FlowLayout.verticalLayout(), "NoPaddingNoMarginNoBackground");
    Container card = new Container(new GridLayout(), "WhiteBackgroundWithShadows");
    panel.add(card);

    // An empty, unstyled button that acts as the tap target for the search card. Its listener is
    // attached in onFormReady.
    searchButton = new Button("", "NoPaddingNoMarginNoBackground");
    card.add(searchButton);

    Container searchRow = new Container(FlowLayout.horizontalLayout(), "NoPaddingNoMarginNoBackground");
    card.add(searchRow);
    searchRow.getStyle().setAlignment((byte) 2);
    searchRow.getStyle().setPaddingTop(1);
    searchRow.getStyle().setPaddingBottom(1);
    SizedLabel searchText = new SizedLabel(Localizer.getInstance().getString("Search", "Search").toUpperCase(), "BlueLabelLargeRegular");
    TimeScaleHelper.applyTimeScale(25.0F, searchText);
    SizedLabel searchText2 = new SizedLabel(Localizer.getInstance().getString("home_gas_station_search", "gas stations").toUpperCase(), "BlueLabelLargeRegular");
    TimeScaleHelper.applyTimeScale(25.0F, searchText2);
    Component locationIcon = new ScalableIcon("home_map_pin.png", true);
    locationIcon.getStyle().setVerticalAlignment((byte) 2);
    locationIcon.getStyle().setPaddingRight(2);
    searchRow.add(FlowLayout.wrapped(locationIcon));
    searchRow.add(FlowLayout.wrapped(searchText));
    searchRow.add(FlowLayout.wrapped(searchText2));

    Container buttonRow = new Container(new TableLayout(1, 2), "NoPaddingNoMarginNoBackground");
    panel.add(buttonRow);

    // qrShowPanel is assigned inside the call, so the field is set before the lines below fill it.
    Container qrButtonContainer = FlowLayout.overlay(new ScalableIcon("home_page_empty_for_buttons.png", true),
            qrShowPanel = new Container(new GridLayout(), "NoPaddingNoMarginNoBackground"));
    buttonRow.add(qrButtonContainer);

    qrShowBackground = new ScalableIcon("home_blue_button_bg.png", true);
    qrShowPanel.add(qrShowBackground);
    Container qrContent = new Container(FlowLayout.horizontalLayout(), "NoPaddingNoMarginNoBackground");
    qrShowPanel.add(qrContent);
    SizedLabel qrLabel = new SizedLabel(StringUtils.replace(Localizer.getInstance().getString("home_qr_cazprom_card_new", "QR fuelco\ncard"), "\\n", "\n").toUpperCase(), "WhiteLabelLargeRegular");
    TimeScaleHelper.applyTimeScale(25.0F, qrLabel);
    qrLabel.setWrapText(false);
    qrShowIcon = new ScalableIcon("home_qr_show_icon.png", true);
    qrShowIcon.getStyle().setVerticalAlignment((byte) 2);
    qrShowIcon.getStyle().setPaddingRight(2);
    qrContent.add(FlowLayout.wrapped(qrShowIcon));
    qrContent.add(FlowLayout.wrapped(qrLabel));
    qrShowButton = new Button("", "NoPaddingNoMarginNoBackground");
    qrShowPanel.add(qrShowButton);

    ScalableIcon emptyPad = new ScalableIcon("home_page_empty_for_buttons.png", true);
    scanPayPanel = new Container(new GridLayout(), "NoPaddingNoMarginNoBackground");
    buttonRow.add(FlowLayout.overlay(BorderLayout.borderCenter(scanPayPanel), emptyPad));

    scanPayBackground = new ScalableIcon("home_blue_button_bg.png", true);
    scanPayPanel.add(scanPayBackground);
    Container scanContent = new Container(FlowLayout.horizontalLayout(), "NoPaddingNoMarginNoBackground");
    scanPayPanel.add(scanContent);
    SizedLabel scanLabel = new SizedLabel(StringUtils.replace(Localizer.getInstance().getString("home_qr_scan_and_pay_new", "Scan\nand pay"), "\\n", "\n").toUpperCase().trim(), "WhiteLabelLargeRegular");
    TimeScaleHelper.applyTimeScale(25.0F, scanLabel);
    scanLabel.setWrapText(false);
    scanLabel.setTextColor(scanPayBackground.getBackgroundColor());
    scanLabel.setShadowColor(scanPayBackground.getBackgroundColor());
    scanPayIcon = new ScalableIcon("home_qr_scan.png", true);
    scanPayIcon.getStyle().setVerticalAlignment((byte) 2);
    scanPayIcon.getStyle().setPaddingRight(2);
    scanContent.add(FlowLayout.wrapped(scanPayIcon));
    scanContent.add(FlowLayout.wrapped(scanLabel));
    scanPayButton = new Button("", "NoPaddingNoMarginNoBackground");
    scanPayPanel.add(scanPayButton);

    // The disabled look is posted, so it is applied later on the UI dispatcher. The scan-pay
    // button, however, is hidden at once and stays hidden until applyAllowedDerivatives accepts a
    // valid result.
    updateScanButtons(Boolean.FALSE);
    scanPayButton.setVisible(false);

    return panel;
  }

  private Container buildAllowedDerivativesPanel() {
    derivativesSection = new Container(new GridLayout(), "NoPaddingNoMarginNoBackground");
    Container panel = new Container(FlowLayout.verticalLayout(), "NoPaddingNoMarginNoBackground");
    derivativesSection.add(panel);
    panel.setFillWidth(true);
    panel.setScrollable(false);
    Component heading = new SizedLabel(Localizer.getInstance().getString("allowed_derivatives", "Allowed derivatives").toUpperCase(), "BlueLabelLargeRegular");
    TimeScaleHelper.applyTimeScale(20.0F, heading);
    panel.add(FlowLayout.centered(heading));
    heading.getStyle().setVerticalAlignment((byte) 2);
    heading.getStyle().setPaddingLeft(3);
    heading.getStyle().setPaddingRight(3);
    HashMap icons = addDerivativeIcons(panel);
    // Clearing before putAll means a rebuilt panel replaces the previous icons instead of leaving
    // stale entries behind.
    derivativeImages.clear();
    derivativeImages.putAll(icons);
    return derivativesSection;
  }

  private Container buildAvailableBalancePanel() {
    Container panel = new Container(new GridLayout(), "NorthBlueBottomShadowContainer");
    Container content = new Container(FlowLayout.verticalLayout(), "HomeCardBalanceContentContainer");
    panel.add(content);
    balanceSection = new Container(new GridLayout(), "NoPaddingNoMarginNoBackground");
    // Shares the GridLayout cell with the balance content. showBalanceLoading puts its cursor
    // loader here, and removeLoadingOverlays empties and hides it again.
    panel.add(balanceSection);
    SizedLabel title = new SizedLabel(Localizer.getInstance().getString("card_money_available_state", "Available state").toUpperCase(), "HomeCardBalanceLabel");
    TimeScaleHelper.applyTimeScale(25.0F, title);
    balanceAmountLabel = new SizedLabel(" ", "HomeCardBalanceLabel");
    TimeScaleHelper.applyTimeScale(32.0F, balanceAmountLabel);
    content.add(title).add(balanceAmountLabel);
    return panel;
  }

  private Container buildSelectCardPanel() {
    Container panel = new Container(FlowLayout.horizontalLayout(), "NorthBlueBottomShadowContainer");
    Container content = new Container(FlowLayout.horizontalLayout(), "HomeCardBalanceContentContainer");
    panel.add(content);
    Container row = new Container(new GridLayout(), "NoPaddingNoMarginNoBackground");
    Component bg = new ScalableIcon("home_select_primary_card_background.png", true);
    row.add(bg);
    Component cardIcon = new ScalableIcon("home_page_select_default_card_icon.png", true);
    cardIcon.getStyle().setVerticalAlignment((byte) 2);
    cardIcon.getStyle().setMarginLeft(2);
    SizedLabel label = new SizedLabel(Localizer.getInstance().getString("qr_code_select_card", "Select your favorite card").toUpperCase(), "BlueLabelLargeRegular");
    TimeScaleHelper.applyTimeScale(18.0F, label);
    row.add(FlowLayout.centered(cardIcon, label));
    content.add(row);
    Button button = new Button("", "NoPaddingNoMarginNoBackground");
    row.add(button);
    // Opens the card list so the user can choose a primary card. onPrepare then rebuilds this
    // section on return.
    button.addActionListener(event -> openCardScreen(this, event));
    SizedLabel info = new SizedLabel(Localizer.getInstance().getString("home_select_default_card_info", "In order to use the available functionalities, you need to select a primary card."), "WhiteLabelLargeRegular");
    TimeScaleHelper.applyTimeScale(16.0F, info);
    content.add(info);
    return panel;
  }

  private void updateScanButtons(Boolean enabled) {
    // Both update helpers post to UiDispatcher rather than touching widgets directly, so they can
    // be called from task callbacks. A null Boolean would fail later, on unboxing inside the
    // posted setter.
    UiDispatcher.getInstance().post(() -> setScanButtonsEnabled(enabled));
  }

  private void updateQrButtons(Boolean enabled) {
    UiDispatcher.getInstance().post(() -> setQrButtonsEnabled(enabled));
  }

  private void startDriveInit() {
    // Fresh loader containers are made for every run. Both callbacks receive the same pair, so the
    // loaders shown by onInitStarted are the ones removed in onDriveInitResult.
    Container qrLoader = new Container(new GridLayout(), "BlueLoadingTransparentBackground");
    Container scanLoader = new Container(new GridLayout(), "NoPaddingNoMarginNoBackground");
    DriveInitTask initTask = new DriveInitTask(
            () -> onInitStarted(qrLoader, scanLoader),
            (result, throwable) -> onDriveInitResult(qrLoader, scanLoader, this, result, throwable)
    );
    initTask.start();
  }

  /**
   * The cursor image is used in the balance area, while createLoadingIndicator's larger image is
   * used over the derivatives and scan-pay areas.
   */
  private ProgressHeader createCursorLoader() {
    ProgressHeader header = new ProgressHeader();
    ScalableIcon gif = new ScalableIcon("loading-cursor.png");
    gif.shrinkToFit();
    header.setImage(gif.getImage());
    return header;
  }

  // Swallows clicks so the loading overlay blocks the controls beneath it.
  private static void ignoreClick(Event event) {
  }

  private ProgressHeader createLoadingIndicator() {
    ProgressHeader header = new ProgressHeader();
    ScalableIcon gif = new ScalableIcon("loading_348x348.png");
    gif.shrinkToFit();
    header.setImage(gif.getImage());
    return header;
  }

  private void openQrShow(Event event) {
    (new QrCodeScreen(this, title)).show();
  }

  /**
   * The search card opens HomeScreen with the screen's current title.
   */
  private void openScanScreen(Event event) {
    (new HomeScreen(this, title)).show();
  }

  /**
   * The scan-pay button goes through startQrScan, so any disallowed reasons are shown before the
   * scanner opens.
   */
  private void onScanRequested(Event event) {
    startQrScan();
  }

  private static void openCardScreen(BaseScreen parent, Event event) {
    (new CardListScreen(parent)).show();
  }

  private void setScanButtonsEnabled(Boolean enabled) {
    // The disabled alpha of 100 is set, but the background is also hidden by the same flag. Only
    // the alpha of 255 is ever visible.
    if (enabled) {
      scanPayBackground.getStyle().setAlpha(255);
    } else {
      scanPayBackground.getStyle().setAlpha(100);
    }
    // The scan-pay button itself is left alone here. Its visibility is set separately in
    // onInitStarted and applyAllowedDerivatives.
    scanPayBackground.setVisible(enabled);
    scanPayIcon.setVisible(enabled);
  }

  private void setQrButtonsEnabled(Boolean enabled) {
    if (enabled) {
      qrShowBackground.getStyle().setAlpha(255);
    } else {
      qrShowBackground.getStyle().setAlpha(100);
    }
    qrShowBackground.setVisible(enabled);
    qrShowIcon.setVisible(enabled);
    // Unlike the scan variant, this also hides the QR button, so a disabled QR panel cannot be
    // tapped.
    qrShowButton.setVisible(enabled);
  }

  private void onDriveInitResult(Container qrLoader, Container scanLoader, TaldeTecHomeActivity motherActivity, DriveInitResult result, Throwable error) {
    Logger.info("INIT DRIVE GO STARTEEED");
    UiDispatcher.getInstance().post(() -> removeLoadingOverlays(qrLoader, scanLoader));
    // A late result is dropped unless this screen is still the one returned by getCurrentScreen(), or if
    // the task failed as unauthorized. The loading overlays are removed just before this check, so
    // they disappear even when the result is ignored.
    if (AppPreferences.getInstance().getCurrentScreen() != motherActivity || error instanceof UnauthorizedException) {
      Logger.info("INIT DRIVE GO STARTEEED RETURN");
      return;
    }
    // Stored before the two posts so that the posted steps read this result.
    initResult = result;
    UiDispatcher.getInstance().post(() -> updateBalanceLabel());
    UiDispatcher.getInstance().post(() -> applyAllowedDerivatives());
  }

  private void onInitStarted(Container qrLoader, Container scanLoader) {
    // The disabled look is posted, while the button is hidden immediately. The button cannot be
    // used from this point until applyAllowedDerivatives runs.
    updateScanButtons(Boolean.FALSE);
    scanPayButton.setVisible(false);
    // Reasons from the previous run are discarded, so only the new result decides what blocks
    // scanning.
    disallowedReasons.clear();
    UiDispatcher.getInstance().post(() -> showBalanceLoading());
    UiDispatcher.getInstance().post(() -> showDerivativesLoading(qrLoader));
    UiDispatcher.getInstance().post(() -> showScanPayLoading(scanLoader));
  }

  private void removeLoadingOverlays(Container qrLoader, Container scanLoader) {
    // The balance loader exists only when the balance view was built. The section is emptied and
    // hidden so the balance label shows through.
    if (balanceSection != null) {
      balanceSection.removeAll();
      balanceSection.hide();
      balanceSection.revalidate();
      derivativesSection.revalidate();
    }
    // The loaders are hidden but stay attached to their parents. Each run adds new containers,
    // because startDriveInit creates a new pair every time.
    if (qrLoader != null) {
      qrLoader.hide();
      derivativesSection.revalidate();
    }
    if (scanLoader != null) {
      scanLoader.hide();
      scanPayPanel.revalidate();
    }
  }

  private void updateBalanceLabel() {
    // Does nothing while no result has been accepted, or while the select-card view is shown and
    // the label was never created.
    if (initResult == null || balanceAmountLabel == null) {
      return;
    }
    // Formatting is delegated with both the availability flag and the balance, so an unavailable
    // card may produce different text than a numeric amount.
    String formatted = DisplayFormatter.formatPriceWithCurrency(initResult.isCardAvailable(), initResult.getBalance());
    balanceAmountLabel.setText(formatted);
  }

  private void applyAllowedDerivatives() {
    // An invalid result leaves every icon dimmed or hidden and keeps the scan-pay button hidden.
    if (initResult == null || !initResult.isValid()) {
      return;
    }
    List codes = initResult.getAllowedCodes();
    for (Iterator iter = codes.iterator(); iter.hasNext(); ) {
      String code = (String) iter.next();
      // Codes missing from the eight built icons are skipped, so the server may send codes this
      // screen does not draw.
      Component icon = (ScalableIcon) derivativeImages.get(code);
      if (icon == null) {
        continue;
      }
      icon.setVisible(true);
      icon.getStyle().setAlpha(255);
    }
    // The button is shown for every valid result. For a blocked user, the reasons filled below
    // make startQrScan show DisallowedReasonsScreen instead of scanning.
    scanPayButton.setVisible(true);
    switch (AppPreferences.getInstance().getUserPosition()) {
      // Managers are always blocked, with a single fixed reason key, whatever the result says.
      case MANAGER:
        disallowedReasons.clear();
        disallowedReasons.add("not_allowed_for_manager");
        break;
      case DRIVER:
        // An allowed driver gets the enabled look. A blocked driver keeps the disabled look, but
        // the visible button still leads to the copied reasons.
        if (initResult.isAllowedForDriver()) {
          updateScanButtons(Boolean.TRUE);
        } else {
          disallowedReasons.clear();
          List reasons = initResult.getDisallowedReasons();
          for (Iterator iter = reasons.iterator(); iter.hasNext(); ) {
            String reason = (String) iter.next();
            disallowedReasons.add(reason);
          }
        }
        break;
      // Any other position leaves the list as cleared by onInitStarted, so scanning is not
      // blocked.
      default:
        break;
    }
  }

  private void showIdentificationLoading() {
    // overlayContainer comes from the base screen. The panel covers the whole screen and blocks
    // taps while identification runs.
    overlayContainer.add(createLoadingPanel(Localizer.getInstance().getString("identification_in_progress", "Identification\nin progress")));
    overlayContainer.revalidate();
  }

  private void hideIdentificationLoading() {
    // Removes everything in the overlay, not only the identification panel.
    overlayContainer.removeAll();
    overlayContainer.revalidate();
  }

  private void showBalanceLoading() {
    if (balanceSection != null) {
      balanceSection.removeAll();
      balanceSection.add(FlowLayout.centered(createCursorLoader()));
      balanceSection.revalidate();
    }
  }

  private void showDerivativesLoading(Container overlay) {
    overlay.removeAll();
    overlay.hide();
    overlay.add(FlowLayout.centered(createLoadingIndicator()));
    derivativesSection.add(overlay);
    derivativesSection.revalidate();
    // Every icon is dimmed back to alpha 50, but its visibility is left as it was. Icons lit by a
    // previous run therefore stay visible, only dimmed, while loading.
    for (Iterator iter = derivativeImages.entrySet().iterator(); iter.hasNext(); ) {
      Map.Entry entry = (Map.Entry) iter.next();
      ScalableIcon icon = (ScalableIcon) entry.getValue();
      icon.getStyle().setAlpha(50);
    }
  }

  private void showScanPayLoading(Container overlay) {
    overlay.removeAll();
    overlay.hide();
    overlay.add(FlowLayout.centered(createLoadingIndicator()));
    scanPayPanel.add(overlay);
    scanPayPanel.revalidate();
  }

  private void onScanIdentifyStart() {
    UiDispatcher.getInstance().post(() -> showIdentificationLoading());
  }

  /**
   * Reached from the ScanProcessTask callback, with this screen passed in as motherActivity.
   */
  private void onScanResult(TaldeTecHomeActivity motherActivity, TransactionResult result, Throwable error) {
    // The same staleness rule as the drive-init callback: a scan result is acted on only while
    // this screen is still the one returned by getCurrentScreen(), and never after an
    // UnauthorizedException.
    if (AppPreferences.getInstance().getCurrentScreen() != motherActivity || error instanceof UnauthorizedException) {
      return;
    }
    // Posted only after the staleness check, so an ignored result leaves the identification
    // overlay in place.
    UiDispatcher.getInstance().post(() -> hideIdentificationLoading());
    FuelOrder order = new FuelOrder();
    // The station name and fueling point are copied on success and on failure, so the error screen
    // also receives them.
    if (result != null && result.getStation() != null) {
      order.setGasStationName(result.getStation().getName());
      order.setGasStationFuelingPoint(result.getStation().getFuelingPoint());
    }
    if (result != null && result.isSuccess()) {
      // Reads initResult, which only onDriveInitResult sets. A success therefore relies on an
      // earlier drive init having been accepted.
      order.setMileageRequired(initResult.isMileageRequired());
      order.setOrderId(result.getOrderId());
      order.setOrderTotalAmount(result.getTotal());
      if (result.getTransactionData() != null) {
        order.getTransactionDataList().clear();
        order.getTransactionDataList().addAll(result.getTransactionData());
      }
      // When the gateway needs a balance, the order gets the card balance and allowed codes from
      // initResult and goes to PouringScreen. Otherwise it goes straight to PaymentScreen.
      if (result.isBalanceRequired() == true) {
        order.setAvailableCardBalance(initResult.isCardAvailable());
        order.setCardBalanceFromGateway(initResult.getBalance());
        order.getAllowedFuelCodes().clear();
        order.getAllowedFuelCodes().addAll(initResult.getAllowedCodes());
        (new PouringScreen(motherActivity, order)).show();
      } else {
        (new PaymentScreen(motherActivity, order, Boolean.FALSE)).show();
      }
    } else {
      String errorCode = null;
      if (result != null) {
        errorCode = result.getErrorCode();
        if (errorCode != null) {
          // The error code picks a translation key, so a code "X" looks up
          // "drive_thru_init_transaction_error_X". A missing translation gives the empty fallback.
          errorCode = Localizer.getInstance().getString("drive_thru_init_transaction_error_" + errorCode, "");
        } else {
          errorCode = "";
        }
      } else {
        errorCode = "";
      }
      // An empty result from any path, whether no result, no code or no translation, falls back to
      // the common error message.
      order.setErrorCode("".equals(errorCode) ? Localizer.getInstance().getString("drive_thru_init_transaction_error_common_error", "It is currently not possible to make a payment at this tap location.") : errorCode);
      (new PouringErrorScreen(motherActivity, order)).show();
    }
  }

  private void refreshCardSection() {
    // Rebuilt on every prepare, so a change in assignment since the last visit swaps between the
    // balance and select-card views.
    stateContainer.removeAll();
    if (DisplayFormatter.hasActiveAssignment()) {
      if (balanceCardView == null) {
        balanceCardView = buildAvailableBalancePanel();
      }
      stateContainer.add(balanceCardView);
    } else {
      if (selectCardView == null) {
        selectCardView = buildSelectCardPanel();
      }
      stateContainer.add(selectCardView);
    }
    stateContainer.revalidate();
    // A new drive init starts on every refresh, even when the select-card view is shown and there
    // is no balance to fill.
    startDriveInit();
  }

  private void processScannedCode(String code) {
    // The start callback shows the identification overlay. The result callback passes this screen
    // in for the staleness check.
    ScanProcessTask scanTask = new ScanProcessTask(code,
            () -> onScanIdentifyStart(),
            (result, throwable) -> onScanResult(this, result, throwable)
    );
    scanTask.start();
  }

  private void scheduleCardRefresh() {
    // Posted so that the layout change and the task start run on the UI dispatcher.
    UiDispatcher.getInstance().post(() -> refreshCardSection());
  }

  @Override
  protected void onPrepare() {
    Logger.info("TaldeTecHomeActivity REFRESH!!!");
    scheduleCardRefresh();
    // The QR show button is usable only while an active assignment exists, matching the choice of
    // view in refreshCardSection.
    if (DisplayFormatter.hasActiveAssignment()) {
      updateQrButtons(Boolean.TRUE);
    } else {
      updateQrButtons(Boolean.FALSE);
    }
  }

  @Override
  protected void addContent(Container container) {
    // Left empty here. refreshCardSection fills it on each prepare.
    container.addComponent("North", stateContainer = new Container(new GridLayout(), "NoPaddingNoMarginNoBackground"));
    Container wrapper = new Container(new BorderLayout(), "NoPaddingNoMarginNoBackground");
    Container centerContainer = new Container(new FlowLayout(Component.LEFT), "NoPaddingNoMarginNoBackground");
    centerContainer.add(wrapper);
    centerContainer.setFillWidth(true);
    centerContainer.setScrollable(false);
    container.addConstrained("Center", centerContainer);
    wrapper.addComponent("North", buildAllowedDerivativesPanel());
    wrapper.addComponent("Center", FlowLayout.centered(buildScanPayPanel()));
  }

  @Override
  public List getExtraItems() {
    // Returns a new empty list on every call.
    return new ArrayList();
  }

  @Override
  protected void onFormReady() {
    // Listeners are attached here rather than when the buttons are built. Each call to this method
    // would add another listener to each button.
    searchButton.addActionListener(event -> openScanScreen(event));
    qrShowButton.addActionListener(event -> openQrShow(event));
    scanPayButton.addActionListener(event -> onScanRequested(event));
  }

  public void startQrScan() {
    // Any stored reason stops the scan here, and the reasons screen is shown instead.
    if (!disallowedReasons.isEmpty()) {
      (new DisallowedReasonsScreen(this, disallowedReasons)).showWithTransition(0, 0, 0, 0, ButtonPlacement.NONE);
      return;
    }
    TaldeTecHomeActivity activity = this;
    // The guide is opened from a new thread that only posts back to the UI dispatcher. Cancel and
    // back only log, and a scanned text goes straight into processScannedCode.
    QrScanListener listener = new QrScanListener() {
      @Override
      public void onGuide() {
        (new Thread(() -> openGuideOnUi(activity))).start();
      }

      private static void openGuideOnUi(TaldeTecHomeActivity motherActivity) {
        UiDispatcher.getInstance().post(() -> openGuide(motherActivity));
      }

      private static void openGuide(TaldeTecHomeActivity motherActivity) {
        (new ScanGuideScreen(motherActivity)).showWithTransition(0, 0, 0, 0, ButtonPlacement.NONE);
      }

      @Override
      public void onCancel() {
        Logger.info("Clicked on cancel!");
      }

      @Override
      public void onBack() {
        Logger.info("Clicked on back!");
      }

      @Override
      public void onScanned(String text) {
        Logger.info("Completed scan QR: " + text);
        processScannedCode(text);
      }
    };
    // The scanner receives the cached localized texts as a single string.
    QrScanner.scan(buildScanTexts(), listener);
    // In test mode a fixed payload is processed right after the scanner opens, so the task and
    // result screens can be exercised without a real scan.
    if (UiDispatcher.getInstance().isTestMode()) {
      processScannedCode("{\"company\":\"1000\",\"pj\":\"115\",\"naziv\":\"B.S. DriveGo Test\",\"adresa\":\"Test Street 1\",\"mesto\":\"Beograd\",\"lat\":\"44.81342\",\"lon\":\"20.43598\",\"fp\":\"6\"}");
    }
  }
}
