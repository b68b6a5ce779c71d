/*
 * Wraps the two containers passed to the constructor in an accordion built by AccordionFactory,
 * hides the accordion's scrollbar, and returns it inside a new vertical flow container.
 */
package app.dashboard;

import widgets.Accordion;

import app.filter.AccordionFactory;

import ui.Container;

import layouts.FlowLayout;

/**
 * Puts two containers into an accordion.
 */
public class DualPanel {
	private Container first, second;
	
	public DualPanel(Container first, Container second) {
		this.first = first;
		this.second = second;
	}
	
	public Container build() {
		Accordion acc = AccordionFactory.createAccordionStyle();
		acc.addContent(first, second);

		Container wrapper = new Container(FlowLayout.vertical());
		acc.setScrollVisible(false);
		wrapper.addComponent(acc);
		return wrapper;
	}
}
