// Stand-in for Codename One's LookAndFeel (com.codename1.ui.plaf.LookAndFeel).
package t1;

import localization.Localizer;
import ui.Component;

/**
 * The look and feel: bind() is called for every new component.
 */
public class LookAndFeel {

    private final Localizer manager;

    public LookAndFeel(Localizer manager) {
        this.manager = manager;
    }

    public Localizer getUIManager() {
        return manager;
    }

    public void bind(Component cmp) {
    }
}
