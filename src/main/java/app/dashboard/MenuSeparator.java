/*
 * A container constructed with a 1-by-1 Dimension that holds one grid child painted with a
 * background colour and alpha. The shorter constructors chain down to the three-argument one with
 * a default colour and alpha 255. createBorder sets the border thickness to 0.2 converted to
 * pixels by the dispatcher.
 */
package app.dashboard;

import ui.Component;
import ui.Container;
import ui.UiDispatcher;

import styles.Border;

import layouts.Dimension;
import layouts.GridLayout;

/**
 * Thin separator line, one style for all separators across the app.
 */
public class MenuSeparator extends Container {

	public MenuSeparator() {
		this(null);
	}

	@Override
	protected Border createBorder() {
		Border b = super.createBorder();
		b.setThickness(UiDispatcher.getInstance().convertToPixels(0.2f));
		return b;
	}

	public MenuSeparator(String name) {
		this(name, 0xcbcbcb, 255);
	}

	public MenuSeparator(String name, int separatorColor, int separatorAlpha) {
		super(new Dimension(1, 1));
		if (name != null) {
			setName(name);
		}
		Component separatorChild = new Container(new GridLayout());
		separatorChild.getStyle().setBgColor(separatorColor, true);
		separatorChild.getStyle().setBgAlpha(separatorAlpha);
		addComponent(separatorChild);
	}
}
