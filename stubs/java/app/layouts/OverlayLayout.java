// Stand-in for Codename One's LayeredLayout (com.codename1.ui.layouts.LayeredLayout).
package app.layouts;

import layouts.LayoutManager;
import ui.Component;
import ui.Container;

/**
 * Children on top of each other, the last one on top.
 */
public class OverlayLayout extends LayoutManager {

    public static Container encloseIn(Component... cmps) {
        Container c = new Container(new OverlayLayout());
        for (Component cmp : cmps) {
            c.add(cmp);
        }
        return c;
    }

    public static Container stack(Component... cmps) {
        return encloseIn(cmps);
    }
}
