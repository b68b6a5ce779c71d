/*
 * Menu-level report chooser that shows an info icon, a prompt and two tappable tiles, one for
 * consumption and one for card state. Each tile wraps a background image, two upper-cased
 * localized lines and an empty-text button in a grid. Tapping a tile records the chosen type and
 * opens the matching report screen with this screen as its parent. Content built after that draws
 * the chosen tile with active styles and the other with normal ones. The button listeners are
 * attached in onFormReady, after addContent has created the buttons.
 */
package app.screens;

import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;
import events.Event;
import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;
import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;
import ui.Button;
import ui.Container;

import java.util.List;

import localization.Localizer;

public class ReportsScreen extends NotificationBaseScreen {

  private enum ReportType {

    CONSUMPTION,
    STATE,
  };

  private Button consumptionSelector;
  private Button stateSelector;

  /**
   * Null until a tile is tapped, so both tiles start with inactive styles. It is set before the
   * report screen opens.
   */
  private ReportType selectedType = null;

  public ReportsScreen(BaseScreen parent) {
    super(parent, NotificationBaseScreen.LeftButtonType.MENU_BUTTON,
        Localizer.getInstance().localize("Reports", "Reports"),
        NotificationBaseScreen.RightButtonType.NOTIFICATIONS, true);
  }

  @Override
  protected void onPrepare() {
  }

  @Override
  protected void addContent(Container parent) {
    Container wrapper = new Container(new FlowLayout(2));
    wrapper.setUIID("NoPaddingNoMarginNoBackground");
    parent.add("Center", BorderLayout.center(wrapper));

    wrapper.add(FlowLayout.wrapCentered(new ScalableIcon("reports_info_icon.png")));

    // Empty containers styled LoginMarginTop are added between the items as spacing.
    wrapper.add(new Container(BorderLayout.create(), "LoginMarginTop"));
    wrapper.add(new Container(BorderLayout.create(), "LoginMarginTop"));

    wrapper.add(new SizedLabel(15f,
        Localizer.getInstance().localize("choose_reports_please_select_reports",
            "Please select the desired report type"),
        "BlueLabelMediumRegularCenter"));

    wrapper.add(new Container(BorderLayout.create(), "LoginMarginTop"));
    wrapper.add(new Container(BorderLayout.create(), "LoginMarginTop"));
    wrapper.add(new Container(BorderLayout.create(), "LoginMarginTop"));

    SizedLabel consumptionLine1 = new SizedLabel(20f,
        Localizer.getInstance().localize("choose_reports_consumption_report_1", "Consumption").toUpperCase(),
        "ChooseLanguageLang");

    SizedLabel consumptionLine2 = new SizedLabel(20f,
        Localizer.getInstance().localize("choose_reports_consumption_report_2",
            "report").toUpperCase(),
        "ChooseLanguageLang");

    Container background;
    // equals is called on the constant, so a null selectedType falls through to the inactive
    // branch.
    if (ReportType.CONSUMPTION.equals(selectedType)) {
      consumptionLine1.setUIID("ChooseLanguageLangActive");
      consumptionLine2.setUIID("ChooseLanguageLangActive");
      background = BorderLayout.center(
          new ScalableIcon("choose_lang_background_active.png"));
    } else {
      consumptionLine1.setUIID("ChooseLanguageLang");
      consumptionLine2.setUIID("ChooseLanguageLang");
      background = BorderLayout.center(new ScalableIcon("choose_lang_background.png"));
    }

    // Empty-text button with a no-background style, placed in the same grid as the tile's visuals
    // to receive taps for that tile.
    consumptionSelector = new Button("", "NoPaddingNoMarginNoBackground");
    wrapper.add(BorderLayout.center(GridLayout.encloseIn(background,
        FlowLayout.wrapCenteredMiddle(FlowLayout.encloseIn(consumptionLine1, consumptionLine2)), consumptionSelector)));

    wrapper.add(new Container(BorderLayout.create(), "LoginMarginTop"));

    SizedLabel stateLine1 = new SizedLabel(20f,
        Localizer.getInstance().localize("choose_reports_card_state_report_1", "View").toUpperCase(),
        "ChooseLanguageLang");

    SizedLabel stateLine2 = new SizedLabel(20f,
        Localizer.getInstance().localize("choose_reports_card_state_report_2", "State").toUpperCase(),
        "ChooseLanguageLang");

    // Reuses the background variable, since the consumption tile already holds its own container.
    if (ReportType.STATE.equals(selectedType)) {
      stateLine1.setUIID("ChooseLanguageLangActive");
      stateLine2.setUIID("ChooseLanguageLangActive");
      background = BorderLayout.center(
          new ScalableIcon("choose_lang_background_active.png"));
    } else {
      stateLine1.setUIID("ChooseLanguageLang");
      stateLine2.setUIID("ChooseLanguageLang");
      background = BorderLayout.center(new ScalableIcon("choose_lang_background.png"));
    }

    stateSelector = new Button("", "NoPaddingNoMarginNoBackground");
    wrapper.add(BorderLayout.center(GridLayout.encloseIn(background,
        FlowLayout.wrapCenteredMiddle(FlowLayout.encloseIn(stateLine1, stateLine2)), stateSelector)));
  }

  @Override
  public List getExtraItems() {
    return null;
  }

  @Override
  protected void onFormReady() {
    // Assumes addContent has already assigned both buttons; otherwise these calls would hit null
    // fields.
    consumptionSelector.addActionListener((e) -> showConsumptionReport(e));
    stateSelector.addActionListener((e) -> showStateReport(e));
  }

  private void showConsumptionReport(Event e) {
    // Recorded before the new screen opens, so content built afterwards marks this tile as active.
    selectedType = ReportType.CONSUMPTION;

    ConsumptionReportScreen screen = new ConsumptionReportScreen(this);
    screen.show();
  }

  private void showStateReport(Event e) {
    selectedType = ReportType.STATE;

    StateOverviewScreen screen = new StateOverviewScreen(this);
    screen.show();
  }

}
