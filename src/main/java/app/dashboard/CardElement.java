/*
 * Builds one card row: a small upper-cased title above a larger headline text, with an optional
 * bottom separator and right-hand arrow image. When a click listener is given, an empty button is
 * placed in the same overlay container as the headline, so the listener receives its action
 * events. build normalises a null title and text to empty strings and stores the headline label,
 * which getHeadline returns afterwards.
 */
package app.dashboard;

import ui.Button;
import ui.Component;
import ui.Container;

import app.events.SearchListener;

import layouts.BorderLayout;
import r1.BoxLayout;

public class CardElement {
	/**
	 * build overwrites these with normalised values, a null title becoming empty and text trimmed
	 * or empty, so a second build sees the normalised values.
	 */
	private String title, text;
	private boolean showArrow, showSeparator;
	private ImageComponent arrowIcon;
	private SizedLabel headline;
	private SearchListener clickListener;

	public CardElement(String title, String text, boolean showArrow, boolean showSeparator) {
		this(title, text, showArrow, showSeparator, null);
	}

	public CardElement(String title, String text, boolean showArrow, boolean showSeparator, SearchListener clickListener) {
		this.title = title;
		this.text = text;
		this.showArrow = showArrow;
		this.showSeparator = showSeparator;
		this.clickListener = clickListener;
	}

	public Container build() {
		Container element = new Container(new BorderLayout());
		element.setUIID("SingleCardElementContainer");

		if (title == null)
			title = "";


		element.getAllStyles().setPaddingUnit((byte) 2);
		element.getAllStyles().setMarginTop(2);

		SizedLabel titleLabel = new SizedLabel(14f, title.toUpperCase(), "SingleCardElementSmallGrayLabel");
		text = text == null ? "" : text.trim();

		Container headcont = new Container(new app.layouts.OverlayLayout(), "NoPaddingNoMarginNoBackground");

		// The button is added before the headline, so in the overlay it sits beneath the headline
		// label.
		if (clickListener != null) {
			Button clbtn = new Button("", "NoPaddingNoMarginNoBackground");
			clbtn.addActionListener(clickListener);
			headcont.add(clbtn);
		}

		headline = new SizedLabel(22f, text, "SingleCardElementBlueHeadline");
		headline.getAllStyles().setAlignment(Component.LEFT);
		headline.getAllStyles().setPaddingUnit((byte) 2);
		headline.getAllStyles().setPadding(0, 0, 0, 0);
		headline.getAllStyles().setMarginUnit((byte) 2);
		headline.getAllStyles().setPaddingBottom(0.5f);
		headline.getAllStyles().setPaddingTop(0.5f);
		headcont.add(headline);

		Container p = new Container(BoxLayout.y());
		p.add(titleLabel).add(headcont);
		element.add(BorderLayout.CENTER, BorderLayout.centerAbsolute(p));

		if (showSeparator)
			element.add(BorderLayout.SOUTH, new MenuSeparator("SingleCardElementLineSeparator"));

		if (showArrow) {
			arrowIcon = new ImageComponent("sharp.png");
			arrowIcon.setUIID("SingleCardElementArrowRight");
			element.add(BorderLayout.EAST, arrowIcon);
		}

		return element;
	}

	/**
	 * Null until build has run.
	 */
	public SizedLabel getHeadline() {
		return headline;
	}
}
