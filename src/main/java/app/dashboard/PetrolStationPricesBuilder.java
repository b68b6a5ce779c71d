/*
 * Builds a scrollable panel of fuel prices: an optional leading price row, then one accordion per
 * station table row, then a show-more button unless hidden. A station's header is its row's first
 * cell. Each later cell becomes a row labelled by the header at the same index, showing the
 * formatted price plus the session currency, or a dash when prices are hidden. build creates the
 * panel and must run before showStations, which appends more stations and moves the show-more
 * button back to the end. The button and its wrapper are created once in the constructor and
 * reused.
 */
package app.dashboard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.lorvetro.cms.AppPreferences;

import app.stations.AppSession;
import app.text.ValueConverter;

import ui.Button;
import ui.Container;
import ui.UiDispatcher;
import app.ui.Font;

import app.events.SearchListener;

import widgets.Accordion;

import layouts.BorderLayout;
import r1.BoxLayout;

import localization.Localizer;

import v4.TableRow;

/**
 * Builder za panel sa cenama goriva.
 */
public class PetrolStationPricesBuilder {

	private Container container;
	private Button showMoreButton;
	private Container showMoreWrapper;

	private Font baseFont = Font.createTrueType("native:MainLight", "native:MainPlain");
	private Font scaledFont;
	private double scaleFactor;

	public PetrolStationPricesBuilder(SearchListener showMoreListener) {
		// Scales with screen width at 9%; for example, a 1000-pixel-wide display gives 90, which
		// is truncated to an int for the derived font.
		scaleFactor = UiDispatcher.getInstance().getDisplayWidth() * 0.09;
		scaledFont = baseFont.derive((int) scaleFactor, Font.STYLE_PLAIN);

		showMoreButton = new Button(Localizer.getInstance().getString("show_more", "Show more").toUpperCase());
		showMoreButton.setUIID("ShowMoreButton");
		app.text.TimeScaleHelper.applyTimeScale(15f, showMoreButton);
		
		showMoreWrapper = new Container(BoxLayout.y());
		showMoreWrapper.setUIID("CardComponentShowMoreButtonWrapper");
		showMoreWrapper.add(showMoreButton);

		showMoreButton.addActionListener(showMoreListener);
	}

	private void addStationPrices(TableRow row, List headers, boolean hasPrice) {
		Accordion accordion = app.filter.AccordionFactory.createAccordionStyle();
		Container rowContainer = app.filter.AccordionFactory.createAccordionContainer();

		int step = 1;
		// Cell 0 holds the station header, so prices start at index 1. Headers are read at the
		// same index as cells, so the header list must be at least as long as each row.
		for (int t = step; t < row.getCells().size(); t++) {
			/* Neke vrste goriva se ne prikazuju */
			if (containsIgnoreCase("EVRO BMB 98", (String) headers.get(t)) || containsIgnoreCase("AUTO PBS", (String) headers.get(t)) || containsIgnoreCase("EVRO DIZEL ULTRA D", (String) headers.get(t))) {
				continue;
			}
			String cena = (String) row.getCells().get(t);

			/* Nema cene */
			if (cena == null || cena.equals("") || cena.equals("null") || cena.isEmpty()) {
				continue;
			}

			if (hasPrice) {
				app.filter.AccordionFactory.addContentRows(rowContainer, ((String) headers.get(t)).toUpperCase(), ValueConverter.formatMoneyString(cena) + " " + AppSession.getInstance().getCurrency());
			} else {
				app.filter.AccordionFactory.addContentRows(rowContainer, ((String) headers.get(t)).toUpperCase(), "-");
			}
		}

		Container stationWrapper = new Container(new BorderLayout());
		stationWrapper.add(BorderLayout.CENTER, accordion);
		stationWrapper.setUIID("WhiteBackgroundWithShadows");

		// The station's first cell becomes the accordion header after its price rows are
		// collected.
		accordion.addContent(createHeader((String) row.getCells().get(0)), rowContainer);
		container.add(stationWrapper);
	}

	/**
	 * The label is looked up under labelKey, with defaultLabel as the fallback, upper-cased. A null or empty
	 * price adds no row.
	 */
	private void addPriceRow(Container rowContainer, String price, String labelKey, String defaultLabel, boolean hasPrice) {
		if (price != null && !price.isEmpty()) {
			if (hasPrice) {
				app.filter.AccordionFactory.addContentRows(rowContainer, Localizer.getInstance().getString(labelKey, defaultLabel).toUpperCase(), ValueConverter.formatMoneyString(price) + " " + AppSession.getInstance().getCurrency());
			} else {
				app.filter.AccordionFactory.addContentRows(rowContainer, Localizer.getInstance().getString(labelKey, defaultLabel).toUpperCase(), "-");
			}
		}
	}

	/**
	 * The price row is added before the station sections, so it comes first in the panel.
	 */
	private void addFuelSections(ArrayList rowList, List headers, String price1, String price2, String price3, boolean hideShowMore, boolean hasPrice) {
		Container rowContainer = app.filter.AccordionFactory.createAccordionContainer();
		Iterator iter;
		TableRow curRow;

		/* Cena goriva */
		
		addPriceRow(rowContainer, price1, "vpcZaEd", Localizer.getInstance().getString("Euro_diesel", "Euro diesel").toUpperCase(), hasPrice);
		// The price row container is added even when price1 is null or empty, in which case it
		// stays empty.
		container.add(rowContainer);

		/* Prolazak kroz stanice */
		AppPreferences.getInstance().getUserRegion().ordinal();
		
		for (iter = rowList.iterator(); iter.hasNext();) {
			curRow = (TableRow) iter.next();
			addStationPrices(curRow, headers, hasPrice);
		}

		// When hideShowMore is false, the show-more button goes after all stations.
		if(!hideShowMore)
			container.add(showMoreWrapper);

		return;
	}

	private Container createHeader(String title) {
		return app.filter.AccordionFactory.createHeader(title);
	}

	private boolean containsIgnoreCase(String destination, String tested) {
		// Containment already covers equality; for example, "Evro BMB 98 Premium" matches "EVRO
		// BMB 98".
		if (tested.toLowerCase().equals(destination.toLowerCase()) || tested.toLowerCase().contains(destination.toLowerCase())) {
			return true;
		}

		return false;
	}

	public void showStations(ArrayList stationsList, ArrayList headers, boolean hideShowMore, boolean hasPrice) {
		// Removing the wrapper first lets it be re-added after the new stations, keeping it last.
		container.removeComponent(showMoreWrapper);
		TableRow row;

		// With no stations the method returns after the removal, so the show-more button stays
		// hidden.
		if (stationsList == null || stationsList.isEmpty())
			return;

		for (Iterator iter = stationsList.iterator(); iter.hasNext();) {
			row = (TableRow) iter.next();
			addStationPrices(row, headers, hasPrice);
		}

		if(!hideShowMore)
			container.add(showMoreWrapper);
	}

	public Container build(ArrayList stationsList, List headers, String price1, String price2, String price3, boolean hideShowMore, boolean hasPrice) {
		container = new Container(BoxLayout.y());
		container.setUIID("PetrolStationPricesContainer");
		container.setScrollableY(true);
		container.setScrollVisible(false);

		addFuelSections(stationsList, headers, price1, price2, price3, hideShowMore, hasPrice);

		return container;
	}
}
