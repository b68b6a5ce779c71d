// Stand-in for Codename One's CN facade (com.codename1.ui.CN).
package m1;

import ui.Form;
import ui.UiDispatcher;

public class CN {

    private static int networkThreadCount = 1;

    public static Form getCurrentForm() {
        return UiDispatcher.getInstance().getCurrentForm();
    }

    /**
     * Only stored here; Codename One also resizes its network thread pool.
     */
    public static void setNetworkThreadCount(int count) {
        networkThreadCount = count;
    }

    public static int getNetworkThreadCount() {
        return networkThreadCount;
    }
}
