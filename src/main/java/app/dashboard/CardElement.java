package app.dashboard;

import m1.Button;
import m1.Container;

import o1.ActionListener;

import r1.BorderLayout;
import r1.BoxLayout;

public class CardElement {
	private String title, text;
	private boolean showArrow, showSeparator;
	private ImageComponent arrowIcon;
	private SizedLabel headline;
	private ActionListener clickListener;

	public CardElement(String title, String text, boolean showArrow, boolean showSeparator) {
		this(title, text, showArrow, showSeparator, null);
	}

	public CardElement(String title, String text, boolean showArrow, boolean showSeparator, ActionListener clickListener) {
		this.title = title;
		this.text = text;
		this.showArrow = showArrow;
		this.showSeparator = showSeparator;
		this.clickListener = clickListener;
	}

	/**
	 * build rewrites the fields: a null title becomes "", and text is trimmed, with null becoming
	 * "". Repeated calls therefore see the cleaned values.
	 */
	public Container build() {
		Container element = new Container(new BorderLayout());
		element.H5("SingleCardElementContainer");

		if (title == null)
			title = "";


		element.V0().i1((byte) 2);
		element.V0().h1(2);

		SizedLabel titleLabel = new SizedLabel(14f, title.toUpperCase(), "SingleCardElementSmallGrayLabel");
		text = text == null ? "" : text.trim();

		Container headcont = new Container(new r1.e_2(), "NoPaddingNoMarginNoBackground");

		// The empty button exists only when a listener was given, and it goes into headcont before
		// the headline.
		if (clickListener != null) {
			Button clbtn = new Button("", "NoPaddingNoMarginNoBackground");
			clbtn.R6(clickListener);
			headcont.o6(clbtn);
		}

		headline = new SizedLabel(22f, text, "SingleCardElementBlueHeadline");
		headline.V0().g0(1);
		headline.V0().i1((byte) 2);
		headline.V0().Y0(0, 0, 0, 0);
		headline.V0().A1((byte) 2);
		headline.V0().y1(0.5f);
		headline.V0().s1(0.5f);
		headcont.o6(headline);

		Container p = new Container(BoxLayout.y());
		p.o6(titleLabel).o6(headcont);
		element.l6(BorderLayout.CENTER, BorderLayout.r(p));

		if (showSeparator)
			element.l6(BorderLayout.SOUTH, new MenuSeparator("SingleCardElementLineSeparator"));

		// Each build creates a new arrow icon, replacing the earlier reference.
		if (showArrow) {
			arrowIcon = new ImageComponent("sharp.png");
			arrowIcon.H5("SingleCardElementArrowRight");
			element.l6(BorderLayout.EAST, arrowIcon);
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
