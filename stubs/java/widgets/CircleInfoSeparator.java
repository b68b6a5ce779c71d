// Stand-in for a step-indicator separator widget of the app's cn1lib.
package widgets;

import layouts.BorderLayout;
import ui.Container;

/**
 * A separator between step circles, with its own UIID.
 */
public class CircleInfoSeparator extends Container {

    public CircleInfoSeparator(String uiid) {
        super(new BorderLayout());
        initUIID(uiid);
    }
}
