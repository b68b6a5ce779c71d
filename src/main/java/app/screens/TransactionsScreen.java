/*
 * Shows a card account's transactions under a left button chosen by the caller. addContent gets
 * the header and a calendar button from a TransactionsPanel, and places the button above an empty
 * list container in a vertically scrolling column. onFormReady then builds a request for the last
 * three months and has that panel load rows into the container. The panel and container are kept
 * in fields because addContent creates them and onFormReady uses them.
 */
package app.screens;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;
import app.screen.NotificationBaseScreen.LeftButtonType;

import app.loaders.TransactionsPanel;

import driver.request.CardRequest;

import ui.Container;

import layouts.BorderLayout;
import r1.BoxLayout;

import localization.Localizer;

import model.CardInfoBasic;

public class TransactionsScreen extends NotificationBaseScreen {

    private TransactionsPanel adapter;

    private Container transactionsContainer;
    private CardInfoBasic account;

    public TransactionsScreen(BaseScreen previousScreen, CardInfoBasic account, LeftButtonType type) {
        super(previousScreen, type, Localizer.getInstance().localize("transactions", "Transactions"), false);

        this.account = account;
    }

    /**
     * Moves the date back by monthsCount months, with zero treated as one. Calendar.add clamps the
     * day, so 31 May minus 3 months gives the last day of February.
     */
    private Date shiftMonths(Date startDate, int monthsCount) {
        int monthsToShift = (monthsCount == 0) ? 1 : monthsCount;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.add(Calendar.MONTH, -monthsToShift);
        return calendar.getTime();
    }

    /**
     * Asks for the first unfiltered page for the account, covering three months back up to now;
     * both ends come from the same Date, so the span is exact.
     */
    private CardRequest buildQuery() {
        Date today = new Date();

        CardRequest query = new CardRequest();
        query.setCardInfo(account);
        query.setFiltered(false);
        query.setPage(1);
        query.setAccountId(account.getAccountId());
        query.setDateTo(today);
        query.setDateFrom(shiftMonths(today, 3));

        return query;
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected void addContent(final Container cnt) {
        cnt.setUIID("NoPaddingNoMarginNoBackground");

        adapter = new TransactionsPanel(this, account);
        cnt.addComponent("North", adapter.createHeader());

        Container scrollContainer = new Container(BoxLayout.y());
        scrollContainer.setUIID("StateOverviewContentContainer");
        scrollContainer.setScrollableY(true);
        this.transactionsContainer = new Container(BoxLayout.y(),"NoPaddingNoMarginNoBackground");

        scrollContainer.add(adapter.createCalendarButton())
                .add(this.transactionsContainer);
        cnt.addComponent("Center", BorderLayout.centerCenter(scrollContainer));
    }

    @Override
    public List getExtraItems() {
        return null;
    }

    /**
     * Relies on addContent having created adapter and transactionsContainer.
     */
    @Override
    protected void onFormReady() {
        CardRequest cardRequest = buildQuery();

        adapter.loadTransactions(this, cardRequest, transactionsContainer);
    }

}
