// Stand-in for Codename One's Accordion (com.codename1.components.Accordion).
package widgets;

import java.util.ArrayList;
import java.util.List;

import app.events.SearchListener;
import app.ui.Label;
import events.Event;
import layouts.BorderLayout;
import r1.BoxLayout;
import ui.Button;
import ui.Component;
import ui.Container;

/**
 * Headers with bodies that open and close; one body is open at a time. Tapping a header toggles
 * its body and fires the click listeners with the body as source.
 */
public class Accordion extends Container {

    /** The open/close arrow of a header; it is the header's lead component. */
    public static class Arrow extends Button {
        private boolean open;

        Arrow(String uiid) {
            super("");
            initUIID(uiid);
        }

        public boolean isOpen() {
            return open;
        }
    }

    private static class Item {
        final Component body;
        final Container bodyWrapper;
        final Arrow arrow;
        final Container wrapper;

        Item(Component body, Container bodyWrapper, Arrow arrow, Container wrapper) {
            this.body = body;
            this.bodyWrapper = bodyWrapper;
            this.arrow = arrow;
            this.wrapper = wrapper;
        }
    }

    private final char openIcon;
    private final char closeIcon;
    private final List<Item> items = new ArrayList<>();
    private final List<SearchListener> clickListeners = new ArrayList<>();
    private String contentUIID = "AccordionContent";
    private String backgroundUIID = "AccordionBackground";
    private String openCloseUIID = "AccordionArrow";
    private boolean autoClose = true;

    public Accordion() {
        this('\ue313', '\ue316');
    }

    public Accordion(char openIcon, char closeIcon) {
        super(BoxLayout.y());
        initUIID("Accordion");
        this.openIcon = openIcon;
        this.closeIcon = closeIcon;
    }

    public void addContent(String header, Component body) {
        addContent(new Label(header), body);
    }

    public void addContent(Component header, Component body) {
        Arrow arrow = new Arrow(openCloseUIID);
        // The icon character goes onto the arrow as its plain text, whereas Codename One's
        // Accordion shows its open and close icons as images on the arrow button.
        arrow.setText(String.valueOf(openIcon));
        Container headerRow = new Container(new BorderLayout(), backgroundUIID);
        headerRow.add(BorderLayout.CENTER, header);
        headerRow.add(BorderLayout.EAST, arrow);
        headerRow.setLeadComponent(arrow);
        Container bodyWrapper = new Container(new BorderLayout(), contentUIID);
        bodyWrapper.add(BorderLayout.CENTER, body);
        bodyWrapper.setVisible(false);
        Container wrapper = new Container(new BorderLayout(), backgroundUIID);
        wrapper.add(BorderLayout.NORTH, headerRow);
        wrapper.add(BorderLayout.CENTER, bodyWrapper);
        items.add(new Item(body, bodyWrapper, arrow, wrapper));
        arrow.addActionListener(e -> {
            if (arrow.open) {
                collapse(body);
            } else {
                expand(body);
            }
            fire(clickListeners, new Event(body, e.getX(), e.getY()));
        });
        add(wrapper);
    }

    public void removeContent(Component body) {
        Item item = find(body);
        if (item != null) {
            items.remove(item);
            removeComponent(item.wrapper);
        }
    }

    private Item find(Component body) {
        for (Item i : items) {
            if (i.body == body) {
                return i;
            }
        }
        return null;
    }

    public void expand(Component body) {
        Item item = find(body);
        if (item == null) {
            return;
        }
        if (autoClose) {
            for (Item other : items) {
                if (other != item) {
                    collapse(other.body);
                }
            }
        }
        item.arrow.open = true;
        item.arrow.setText(String.valueOf(closeIcon));
        item.bodyWrapper.setVisible(true);
    }

    public void collapse(Component body) {
        Item item = find(body);
        if (item != null) {
            item.arrow.open = false;
            item.arrow.setText(String.valueOf(openIcon));
            item.bodyWrapper.setVisible(false);
        }
    }

    /** The open body, or null. */
    public Component getCurrentlyExpanded() {
        for (Item i : items) {
            if (i.arrow.open) {
                return i.body;
            }
        }
        return null;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public void addOnClickItemListener(SearchListener l) {
        clickListeners.add(l);
    }

    public void removeOnClickItemListener(SearchListener l) {
        clickListeners.remove(l);
    }

    public void setContentUIID(String uiid) {
        contentUIID = uiid;
    }

    public void setContentUiid(String uiid) {
        setContentUIID(uiid);
    }

    public void setBackgroundUiid(String uiid) {
        backgroundUIID = uiid;
    }

    public void setOpenCloseUiid(String uiid) {
        openCloseUIID = uiid;
    }
}
