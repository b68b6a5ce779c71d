// Stand-in for a separator line widget of the app's cn1lib.
package components;

import ui.Component;

/**
 * A thin line with its own UIID.
 */
public class LineSeparator extends Component {

    public LineSeparator(String uiid) {
        initUIID(uiid);
    }
}
