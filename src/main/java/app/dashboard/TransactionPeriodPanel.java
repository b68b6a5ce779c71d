/*
 * Builds the empty-result panel for the transactions screen: a message naming the filter's current
 * date range, a prompt, and a calendar button. Tapping the button opens CalendarScreen seeded with
 * that range. When a range is picked, the CardRequest is updated in place and refresher reloads
 * the results into the container given to the constructor. The panel holds the caller's filter
 * object itself, so the caller sees every change made here.
 */
package app.dashboard;

import app.screens.CalendarScreen;
import app.screens.TransactionsScreen;

import app.loaders.TransactionsPanel;

import java.text.SimpleDateFormat;
import java.util.Date;

import driver.request.CardRequest;

import ui.Button;
import ui.Component;
import ui.Container;

import events.Event;

import layouts.BorderLayout;
import layouts.FlowLayout;

import logging.Logger;

import errors.RequestException;

import localization.Localizer;

import listeners.DateRangeListener;

/**
 * This will build up the panel for choosing the period, used in
 * {@link TransactionsScreen}.
 */
public class TransactionPeriodPanel {
	
	/**
	 * Read for the displayed dates and changed when a range is picked. getDateFrom and getDateTo
	 * must be non-null when createInfoPanel runs, since formatting a null date throws.
	 */
	private CardRequest filter;
	private TransactionsScreen screen;
	private TransactionsPanel refresher;
	private Container container;
	
	/**
	 * refresher reloads results into container after a period is picked.
	 */
	public TransactionPeriodPanel(CardRequest filter, TransactionsScreen screen, TransactionsPanel refresher, Container container) {
		this.filter = filter;
		this.screen = screen;
		this.refresher = refresher;
		this.container = container;
	}

	/**
	 * Create and wrap the calendar button, specific to Transactions screen.
	 */
	private Container createCalendarButton() {
		Container wrapper = new Container(new BorderLayout(), "NoPaddingNoMarginNoBackground");
		Button calendar = new ScalableIcon("calendar_icon.png");
		calendar.setName("TransactionCalendarIcon");
		wrapper.addComponent("Center", calendar);
		
		calendar.addActionListener(e -> onCalendarClicked(e));
		return wrapper;
	}
	
	/**
	 * A RequestException from building or showing the calendar is only logged, and the user sees
	 * no message.
	 */
	private void onCalendarClicked(Event ev) {
		try {
			new CalendarScreen(screen, filter.getDateFrom(),
					filter.getDateTo(), new DateRangeListener() {
						@Override
		                public void onRangeSelected(Date dateFrom, Date dateTo) {
							// All four filter fields are set before refresher.refresh runs, so the
							// reload reads the newly picked range.
							filter.setEnabled(false);
							filter.setFilterType(1);
							filter.setDateFrom(dateFrom);
							filter.setDateTo(dateTo);
							refresher.refresh(screen, filter,
									container);
						}
						@Override
						public void onDateSelected(Date firstDate) {
						}
					}).show();
		} catch (RequestException ex) {
			Logger.error(ex);
		}
	}

	public Container createInfoPanel() {

		Container ctr = new Container(FlowLayout.vertical());
		// Each date shows as a two-digit day, a two-digit month and a four-digit year separated by
		// dots, and the two dates are joined with " - ".
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		String txt = sdf.format(filter.getDateFrom()) + " - " + sdf.format(filter.getDateTo());

		Component detailsOne = new SizedLabel(22.0f,
				Localizer.getInstance().getString("period_transactions_part_one", "In the period:") + " " + txt
						+ " " + Localizer.getInstance().getString("period_transactions_part_two",
								"there weren't any transactions on this card."),
				"SingleCardBlueHeadline");
		detailsOne.getStyle().setAlignment(Component.CENTER);
		
		ctr.addComponent(detailsOne);
		// Two absolute spacers separate the message from the prompt below it.
		ctr.addComponent(new Container(BorderLayout.absolute(),
				"LoginMarginTop"));
		ctr.addComponent(new Container(BorderLayout.absolute(),
				"LoginMarginTop"));
		Component detailsTwo = new SizedLabel(15, Localizer.getInstance().getString("pick_period_transactions", "Select a period to view transactions."),
				"SingleCardBlueHeadlineBold");
		detailsTwo.getStyle().setAlignment(Component.CENTER);
		
		Container btnWrp = new Container(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_CENTER));
		btnWrp.addComponent("Center", createCalendarButton());

		ctr.addComponent(detailsTwo).addComponent(btnWrp);

		return ctr;
	}

	/**
	 * Stacks the large info icon, three spacers and the info panel from createInfoPanel in one
	 * flow container.
	 */
	public Container createPeriodSummary() {
		final Component infoIcon = BorderLayout.centerAbsolute(new ScalableIcon("icon_info_large.png"));
        infoIcon.setName("FirstSettingsInfoImageContainer");
        final Container infoIconWrapper = FlowLayout.enclose(infoIcon);
        infoIconWrapper.setName("NoPaddingNoMargin");
        infoIconWrapper.addComponent(new Container(BorderLayout.absolute(),
                "LoginMarginTop"));
        infoIconWrapper.addComponent(new Container(BorderLayout.absolute(),
                "LoginMarginTop"));
        infoIconWrapper.addComponent(new Container(BorderLayout.absolute(),
                "LoginMarginTop"));
        infoIconWrapper.addComponent(createInfoPanel());
        
        return infoIconWrapper;
	}
}
