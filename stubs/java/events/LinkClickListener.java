// Stand-in for Codename One's BrowserNavigationCallback (com.codename1.ui.events).
package events;

@FunctionalInterface
public interface LinkClickListener {
    /** Returns false to keep the browser from navigating to the url. */
    boolean shouldNavigate(String url);
}
