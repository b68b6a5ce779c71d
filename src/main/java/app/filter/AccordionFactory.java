/*
 * Static builders for the filter screen's accordion sections, each tied to a fixed set of style
 * names. createAccordionStyle makes the open/close widget, and createHeader makes its title bar.
 * createAccordionContainer makes the body, which starts with a separator. addContentRows then
 * appends label/value rows to that body.
 */
package app.filter;

import widgets.Accordion;
import app.dashboard.MenuSeparator;
import app.dashboard.SizedLabel;

import ui.Component;
import ui.Container;

import layouts.BorderLayout;
import layouts.FlowLayout;

public abstract class AccordionFactory {
    /**
     * Each call adds one BorderLayout row to the container. The title sits in Center, aligned
     * left, so it takes the spare width. The value sits in East, aligned right, so it hugs the
     * right edge. Both labels use size 15.
     */
    public static void addContentRows(Container container, String title, String value) {
        final Component titleCmp = new SizedLabel(15f, title, "AccordionContentText");
        titleCmp.getAllStyles().setAlignment(Component.LEFT);
        final Component valueCmp = new SizedLabel(15f, value, "AccordionContentTextValue");
        valueCmp.getAllStyles().setAlignment(Component.RIGHT);
        container.add(new Container(new BorderLayout(), "AccordionContentRow")
                .addComponent("Center", titleCmp)
                .addComponent("East", valueCmp));

    }


    public static Accordion createAccordionStyle() {
        // The two characters are passed as the widget's glyphs for its two states.
        final Accordion openClose = new Accordion('\ue313', '\ue316');
        openClose.setContentUiid("AccordionContent");
        openClose.setBackgroundUiid("WhiteBackgroundWithShadows");
        openClose.setOpenCloseUiid("AccordionOpenClose");

        return openClose;
    }

    public static Container createAccordionContainer() {
        // The separator goes in first, so every body starts with a divider line above any rows
        // added later.
        final Container goesWithAccordion = new Container(FlowLayout.y(), "AccordionContent");
        final Container separatorContainer=new Container(FlowLayout.y(),"AccordionSeparatorLine");
        separatorContainer.add(new MenuSeparator());
        goesWithAccordion.add(separatorContainer);
        return goesWithAccordion;
    }

    public static Container createHeader(String name) {
        final Container header = new Container(new BorderLayout(), "NoPaddingNoMarginNoBackground");
        final SizedLabel text = new SizedLabel(name, "AccordionHeadlineTitle");
        // The title is wrapped in a FlowLayout before being placed in Center, so it keeps its
        // natural size instead of stretching.
        header.addComponent("Center", FlowLayout.wrap(text));
      return header;
    }
}
