package panels;

import layouts.BorderLayout;
import ui.Component;
import ui.Container;

/**
 * Wraps components into panels filled with a plain colour.
 */
public class PanelFactory {

    /** The component on a panel of the given colour (0xRRGGBB). */
    public Container wrapWithColor(int color, Component component) {
        Container panel = new Container(new BorderLayout());
        panel.getAllStyles().setBgColor(color);
        panel.getAllStyles().setBgTransparency(255);
        panel.add(BorderLayout.CENTER, component);
        return panel;
    }

    /** The container on a panel of the given background colour (0xRRGGBB). */
    public Container wrapWithBackground(int color, Container content) {
        return wrapWithColor(color, content);
    }
}
