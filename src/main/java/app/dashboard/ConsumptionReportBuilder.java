/*
 * Builds report panels for fuel consumption. build takes an optional title and a list of report
 * envelopes. It produces one boxed accordion per envelope that has a detail, with the envelope
 * message as header. The rows show consumption, average corporate price, total and, on request,
 * average price with discount. buildAbroadSection and buildTotalSection each build a single boxed
 * total with one consumption row, or a no-data label. Row values go through
 * ValueConverter.formatMoney, and a row is left out when the formatted value is null or empty,
 * unless the caller asks for it to be shown empty.
 */
package app.dashboard;

import java.util.Iterator;
import java.util.List;

import com.lorvetro.cms.AppPreferences;

import app.text.ValueConverter;

import ui.Container;

import layouts.BorderLayout;
import r1.BoxLayout;

import localization.Localizer;

/**
 * Builder za panel sa stablom potrošnje goriva.
 */
public class ConsumptionReportBuilder {

	/**
	 * Recreated on each build call, and both fields describe only the most recent build.
	 */
	private Container panel;
	private boolean showDiscount;

	private void addTitle(String title) {
		Container wrapper = new Container(new BorderLayout());
		wrapper.add(BorderLayout.CENTER, new SizedLabel(22f, title, "ReportCountryName"));
		panel.add(wrapper);
	}

	private void addStations(List stationsList) {
		Container stationListPanel = new Container(BoxLayout.y(), "NoBorder");
		// A null or empty list adds nothing, so the panel holds only the title, if any.
		if (stationsList == null || stationsList.isEmpty()) return;

		for (Iterator it = stationsList.iterator(); it.hasNext(); ) {
			app.model.ReportEnvelope report = (app.model.ReportEnvelope) it.next();
			Container p = buildStationSection(report);
			// Envelopes that are null or have no detail yield null and are skipped.
			if (p != null) {
				stationListPanel.add(p);
			}
		}

		panel.add(stationListPanel);
	}

	private Container buildStationSection(app.model.ReportEnvelope report) {
		if (report == null) return null;
		if (report.getDetail() == null) return null;

		widgets.Accordion accordion = app.filter.AccordionFactory.createAccordionStyle();
		Container accordionContainer = app.filter.AccordionFactory.createAccordionContainer();

		String suffix;
		if (report.getDetail().getCurrency() == null || "".equals(report.getDetail().getCurrency())) {
			// Glavna valuta.
			suffix = AppPreferences.getInstance().getCurrencyCode();
		} else {
			suffix = report.getDetail().getCurrency();
		}
		String currency = suffix;

		String label;
		// For volume-based reports the price suffix gains a per-litre unit, while the total keeps
		// only the currency. For example, with currency EUR the rows read "Avg. corporate price
		// (EUR/l)" and "Total (EUR)". Without liters the price caption ends in a bare "EUR".
		if (report.getDetail().isInLiters()) {
			label = Localizer.getInstance().getString("report_consumption_tree_consumption_l", "Consumption (l)");
			suffix = "(" + currency + "/l)";
		} else {
			label = Localizer.getInstance().getString("Consumption", "Consumption");
		}

		// Consumption is formatted with the same money formatter as the prices.
		addRow(label, ValueConverter.formatMoney(report.getDetail().getConsumption()), accordionContainer);

		
		String caption = Localizer.getInstance().getString("report_consumption_tree_average_corporate_price", "Avg. corporate price");
		addRow(caption + " " + suffix, ValueConverter.formatMoney(report.getDetail().getAverageCorporatePrice()), accordionContainer);

		
		caption = Localizer.getInstance().getString("report_consumption_tree_total", "Total");
		addRow(caption + " (" + currency + ")", ValueConverter.formatMoney(report.getDetail().getTotal()), accordionContainer);

		if (showDiscount) {
			caption = Localizer.getInstance().getString("report_consumption_tree_average_price_with_discount", "Avg. price with discount");
			addRow(caption + " " + suffix, ValueConverter.formatMoney(report.getDetail().getAverageDiscountPrice()), accordionContainer);
		}

		// The envelope message becomes the accordion header, with the value rows as its body.
		accordion.addContent(createValueCell(report.getMessage()), accordionContainer);
		
		Container p = new Container(new BorderLayout(), "WhiteBackgroundWithShadows");
		p.add(BorderLayout.CENTER, accordion);

		return p;
	}

	private void addRow(String title, String value, Container parent) {
		addRowIfPresent(title, value, parent, false);
	}

	/**
	 * A null or empty value adds no row unless alwaysAddWhenMissing is true; in that case the row
	 * is added with an empty value.
	 */
	private void addRowIfPresent(String title, String value, Container parent, boolean alwaysAddWhenMissing) {
		if (value != null && !value.isEmpty()) {
			app.filter.AccordionFactory.addContentRows(parent, title, value);
		} else if (alwaysAddWhenMissing) {
			app.filter.AccordionFactory.addContentRows(parent, title, "");
		}
	}


	private Container createValueCell(String value) {
		return app.filter.AccordionFactory.createHeader(value);
	}

	/**
	 * showDiscount applies to every station section of this build, and each call starts a new
	 * panel.
	 */
	public Container build(String title, List stationsList, boolean withDiscount) {
		showDiscount = withDiscount;

		panel = new Container(BoxLayout.y());

		panel.setScrollVisible(false);

		if (title != null && !"".equals(title)) {
			addTitle(title);
		}

		addStations(stationsList);
		return panel;
	}

	public Container buildSection(String title, List stationsList, boolean withDiscount) {
		return build(title, stationsList, withDiscount);
	}

	/**
	 * Shows the abroad consumption as a single row under a "Total" header; the row is shown even
	 * when the formatted value is empty.
	 */
	public Container buildAbroadSection(app.model.ScoredMap map) {
		Container abroadMainContainer = new Container(new BorderLayout(), "WhiteBackgroundWithShadows");

		// A null consumption shows only the no-data label; map itself must not be null.
		if (map.getConsumption() == null) {
			abroadMainContainer.add(BorderLayout.CENTER, new SizedLabel(15f, Localizer.getInstance().getString("no_data_for_specified_time_interval", "There is no data for the specified time interval."), "ReportNoDataInfo"));
		} else {
			/* Add headline */
			Container headline = new Container(new BorderLayout(), "AccordionHeadline");
			headline.add(BorderLayout.CENTER, app.filter.AccordionFactory.createHeader(Localizer.getInstance().getString("report_consumption_tree_total", "Total")));
			abroadMainContainer.add(BorderLayout.NORTH, headline);

			/* Add content rows */
			Container contentContainer = app.filter.AccordionFactory.createAccordionContainer();

			/* Consumption abroad */
			addRowIfPresent(Localizer.getInstance().getString("report_consumption_tree_consumption_abroad_l", "Consumption abroad (l)"), ValueConverter.formatMoney(map.getConsumption()), contentContainer, true);

			abroadMainContainer.add(BorderLayout.CENTER, contentContainer);
		}

		return abroadMainContainer;
	}

	/**
	 * Builds a "Total" box with one consumption row, in the same shape as the abroad section.
	 */
	public Container buildTotalSection(app.model.SummaryRecord summary) {
		Container totalMainContainer = new Container(new BorderLayout(), "WhiteBackgroundWithShadows");

		// The no-data label appears only when both consumption and total are null. If only total is set, the
		// consumption row is still added, because it is passed true and shows an empty value.
		if (summary.getConsumption() == null && summary.getTotal() == null) {
			totalMainContainer.add(BorderLayout.CENTER, new SizedLabel(15f, Localizer.getInstance().getString("no_data_for_specified_time_interval", "There is no data for the specified time interval."), "ReportNoDataInfo"));
		} else {
			String valuta;
			// The summary currency is used as the currency label; null or empty falls back to the app
			// currency code.
			if (summary.getCurrency() == null || "".equals(summary.getCurrency())) {
				valuta = AppPreferences.getInstance().getCurrencyCode();
			} else {
				valuta = summary.getCurrency();
			}

			/* Add headline */
			Container headline = new Container(new BorderLayout(), "AccordionHeadline");
			headline.add(BorderLayout.CENTER, app.filter.AccordionFactory.createHeader(Localizer.getInstance().getString("report_consumption_tree_total", "Total")));
			totalMainContainer.add(BorderLayout.NORTH, headline);

			/* Add content rows */
			Container contentContainer = app.filter.AccordionFactory.createAccordionContainer();

			/* Consumption */
			addRowIfPresent(Localizer.getInstance().getString("report_consumption_tree_consumption_l", "Consumption (l)"), ValueConverter.formatMoney(summary.getConsumption()), contentContainer, true);

			totalMainContainer.add(BorderLayout.CENTER, contentContainer);
		}

		return totalMainContainer;
	}
}
