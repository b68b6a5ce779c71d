/*
 * Loads a card's transactions page by page and renders each one as a DualPanel, with a header for
 * the cardholder and a calendar button for choosing a date range. fetchTransactions keeps the
 * CardRequest it receives as filter, and the show-more button and the date picker later change
 * that same object and call refresh again. Paging raises the count and renders the next page into
 * the old show-more wrapper, so rows add up below the earlier ones. A range selection resets the
 * count to 1 and redraws parentPanel from scratch. createCalendarButton must run before the first
 * result, because renderTransactions toggles calendarPanel.
 */
package app.loaders;

import api.parser.TransactionListParser;

import app.dashboard.DualPanel;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;
import app.dashboard.TransactionDetails;
import app.dashboard.TransactionPeriodPanel;

import app.screen.BaseScreen;

import app.screens.CalendarScreen;
import app.screens.TransactionsScreen;

import async.AsyncPanel;

import driver.request.CardRequest;

import errors.RequestException;

import events.Event;

import app.text.TimeScaleHelper;
import app.text.ValueConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;

import listeners.DateRangeListener;

import localization.Localizer;
import messages.UserMessageException;

import logging.Logger;

import model.CardInfoBasic;
import app.model.TransactionItem;

import network.HttpClient;

import ui.Button;
import ui.Component;
import ui.Container;

public class TransactionsPanel extends AsyncPanel {

  /**
   * Set by fetchTransactions and null until the first fetch; the show-more and calendar handlers
   * assume a fetch has already run.
   */
  private CardRequest filter;

  /**
   * Wrapper of the current show-more button; it becomes the render target for the next page and is
   * null when the last page was short.
   */
  private Container showMoreButton;

  /**
   * The first panel rendered into, captured once and reused as the target when a new date range
   * restarts the list.
   */
  private Container parentPanel;

  private Container calendarPanel;

  /**
   * Counts fetch calls; it is used only for the debug log.
   */
  private int requestCount = 0;

  private CardInfoBasic client;

  public TransactionsPanel(TransactionsScreen screen, CardInfoBasic client) {

    // screen is not declared in this class, so it is the inherited AsyncPanel field; the paging
    // and calendar handlers read it.
    this.screen = screen;
    this.client = client;
  }

  private void reloadTransactions(Event evt) {

    try {

      filter.setEnabled(true);

      // For example, count 1 becomes 2 and the result is rendered into showMoreButton, so the
      // second page replaces the button inside its own wrapper.
      filter.setCount(filter.getCount() + 1);

      this.refresh(screen, filter, showMoreButton);
    } catch (Exception e) {

      e.printStackTrace();
    }
  }

  private void showDatePicker(TransactionsPanel panel, Event evt) {

    try {

      CalendarScreen calendar =
          new CalendarScreen(
              screen,
              filter.getDateFrom(),
              filter.getDateTo(),
              new DateRangeListener() {

                @Override
                public void onRangeSelected(Date from, Date to) {

                  // A new range restarts paging at count 1 and re-renders into parentPanel,
                  // replacing the whole list.
                  filter.setEnabled(false);

                  filter.setCount(1);

                  filter.setDateFrom(from);
                  filter.setDateTo(to);

                  panel.refresh(screen, filter, parentPanel);
                }

                @Override
                public void onDateSelected(Date selectedDate) {}
              });

      calendar.show();

    } catch (RequestException e) {

      Logger.error(e);
    }
  }

  private Container createShowMoreButton() {

    Container buttonWrapper = new Container(FlowLayout.create());
    buttonWrapper.setStyle("NoPaddingNoMarginNoBackground");

    Button showMoreButton = new Button(Localizer.getInstance().get("show_more", "Show more").toUpperCase());

    showMoreButton.setStyle("StateOverviewShowMoreButton");

    showMoreButton.setOnClick((s) -> reloadTransactions(s));

    TimeScaleHelper.applyTimeScale(15f, showMoreButton);

    return buttonWrapper.add(showMoreButton);
  }

  public Container createCalendarButton() {

    this.calendarPanel = new Container(new BorderLayout(), "NoPaddingNoMarginNoBackground");

    // Stays hidden until renderTransactions draws a non-empty page.
    calendarPanel.setVisible(false);

    ScalableIcon calendarButton = new ScalableIcon("calendar_icon.png");

    calendarButton.setStyle("TransactionCalendarIcon");
    calendarButton.constraints().setAlignment((byte) 2);
    calendarButton.constraints().setMargin(4);

    this.calendarPanel.add("Center", calendarButton);

    calendarButton.setOnClick((s) -> showDatePicker(this, s));

    return calendarPanel;
  }

  public Container createHeader() {

    Container wrapper = new Container(FlowLayout.create(), "NoPaddingNoMarginNoBackground");

    Container cardPanel = new Container(FlowLayout.create());

    wrapper.add(cardPanel);

    cardPanel.setStyle("NorthBlueBottomShadowContainer");

    Container usernameContainer = new Container(FlowLayout.create());

    // A null client name becomes an empty string after the label.
    Component username = new SizedLabel(Localizer.getInstance().get("Name", "Name: ") + ": " + ( client.getName() == null ? "" : client.getName() ), "FontWhiteMediumLight");
    username.constraints().setAlignment((byte) 2);
    username.constraints().setPadding(2, 1, 0, 0);
    TimeScaleHelper.applyTimeScale(18f, username);

    Container usernameWrapper = new Container(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_CENTER));

    usernameWrapper.add("Center", username);

    usernameContainer.add(GridLayout.wrap(usernameWrapper));

    Container cardValueContainer = new Container(new BorderLayout());

    Component cardValue =
        new SizedLabel(ValueConverter.groupWithSpaces(client.getCardNumber()), "SingleCardStatusSmallWhiteLabel");
    cardValue.constraints().setAlignment((byte) 2);

    cardValue.constraints().setPadding(1, 2, 0, 0);
    cardValue.constraints().setFill(4);
    TimeScaleHelper.applyTimeScale(22f, cardValue);

    cardValueContainer.add("Center", cardValue);

    cardPanel.add(usernameContainer).add(cardValueContainer);

    return wrapper;
  }

  protected void renderTransactions(ArrayList list, TransactionsScreen transactionsScreen, final Container panel) {

    if (this.parentPanel == null) {

      this.parentPanel = panel;
    }

    Container container = new Container(new FlowLayout(2), "NoPaddingNoMarginNoBackground");

    // an empty follow-up page leaves the panel empty
    if (list.isEmpty() && filter.getCount() != 1) {

      panel.clear();
      return;
    }

    // An empty first page shows the period info panel instead of rows and hides the calendar
    // button; a non-empty page shows it.
    if (list.isEmpty() && filter.getCount() == 1) {

      TransactionPeriodPanel transactionPeriodPanel = new TransactionPeriodPanel(filter, transactionsScreen, this, parentPanel);

      container.add(transactionPeriodPanel.createInfoPanel());

      calendarPanel.setVisible(false);

    } else {

      calendarPanel.setVisible(true);
    }

    Iterator iterator = list.iterator();

    while (iterator.hasNext()) {

      // Each element is cast to TransactionItem and becomes a DualPanel built from the item's
      // details and info views.
      TransactionItem item = (TransactionItem) iterator.next();

      TransactionDetails transactionView = new TransactionDetails();

      final DualPanel dualPanel =
          new DualPanel(transactionView.buildTransactionDetails(item), transactionView.buildTransactionInfo(item));

      Component dualPanelElement = dualPanel.build();

      container.add(dualPanelElement);

      dualPanelElement.constraints().setAlignment((byte) 2);

      dualPanelElement.constraints().setPriority(0);
    }

    // A page that exactly fills the limit gets a show-more button: with a limit of 20, 20 rows add
    // it and 13 do not. A final page of exactly 20 still shows it, and the next click returns an
    // empty page that clears the wrapper.
    if (list.size() == filter.getLimit()) {

      showMoreButton = createShowMoreButton();

      container.add(showMoreButton);
    } else {

      showMoreButton = null;
    }

    panel.clear();
    panel.add(container);
  }

  /**
   * Keeps rq as filter, so paging and the date picker later change this same request object. Any
   * failure is logged and shown as the generic error.
   */
  protected ArrayList fetchTransactions(CardRequest rq) {

    try {

      // Pre-increment, so the first fetch logs 1.
      Logger.debug(String.valueOf(++requestCount));

      this.filter = rq;

      final HttpClient http = new HttpClient();

      // The sort is set on every fetch and written into the shared filter before the request body
      // is built from it.
      filter.setSortBy("transactionDate");
      filter.setSortOrder("desc");

      Map result = http.post("https://portal.example/".concat("v2/web-portal-api-web/rest/members/reports/v2/fetchClientTransactionsReportByCard"),
    		  rq.buildRequest());

      TransactionListParser parser = new TransactionListParser();

      return parser.parseTransactions(result);

    } catch (Exception e) {

      Logger.error(e);
      throw new UserMessageException(true, Localizer.getInstance().get("error_generic_error_message", "There was an error, please try again."));
    }
  }

  @Override
  protected void onResult(Object result, BaseScreen screen, Container panel) {
    renderTransactions((ArrayList) result, (TransactionsScreen) screen, panel);
  }

  @Override
  protected Object load(Object args) {
    return fetchTransactions((CardRequest) args);
  }

  @Override
  protected String getLoadingMessage() {
    return null;
  }
}
