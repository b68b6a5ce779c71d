// Stand-in for Codename One's BrowserComponent (com.codename1.ui.BrowserComponent).
package ui;

import java.util.ArrayList;
import java.util.List;

import events.LinkClickListener;
import layouts.BorderLayout;

/**
 * A web view that keeps the url or html it was given and its history; nothing is fetched.
 */
public class BrowserView extends Container {

    private final List<String[]> history = new ArrayList<>();
    private LinkClickListener navigationCallback;
    private boolean zoomEnabled = true;

    public BrowserView() {
        super(new BorderLayout());
        initUIID("BrowserComponent");
    }

    public void setURL(String url) {
        history.add(new String[] {url, null});
    }

    public String getURL() {
        return history.isEmpty() ? null : history.get(history.size() - 1)[0];
    }

    /** Shows the given html; baseUrl resolves its relative links. */
    public void loadHtml(String html, String baseUrl) {
        history.add(new String[] {baseUrl, html});
    }

    public void setPage(String html, String baseUrl) {
        loadHtml(html, baseUrl);
    }

    public void setText(String html, String baseUrl) {
        loadHtml(html, baseUrl);
    }

    public String getHtml() {
        return history.isEmpty() ? null : history.get(history.size() - 1)[1];
    }

    /** The links of the shown html: each link's text to its address, in page order. */
    public java.util.Map<String, String> getLinks() {
        java.util.Map<String, String> links = new java.util.LinkedHashMap<>();
        if (getHtml() != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                    "(?is)<a\\s[^>]*href\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>(.*?)</a>").matcher(getHtml());
            while (m.find()) {
                links.put(m.group(2).replaceAll("<[^>]*>", "").trim(), m.group(1));
            }
        }
        return links;
    }

    /** A link was followed: loads the url unless the navigation callback refuses it. */
    public void navigate(String url) {
        if (navigationCallback == null || navigationCallback.shouldNavigate(url)) {
            setURL(url);
        }
    }

    public boolean canGoBack() {
        return history.size() > 1;
    }

    public void goBack() {
        if (canGoBack()) {
            history.remove(history.size() - 1);
        }
    }

    public void setBrowserNavigationCallback(LinkClickListener callback) {
        navigationCallback = callback;
    }

    public void setLinkClickListener(LinkClickListener callback) {
        setBrowserNavigationCallback(callback);
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }
}
