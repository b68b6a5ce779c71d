package model;

import app.model.WebPortal;

/**
 * The reply of the web-portal fetch: the WebPortal when the reply carried one.
 */
public class WebPortalResult {

    private WebPortal webPortal;

    public void setWebPortal(WebPortal webPortal) {
        this.webPortal = webPortal;
    }

    public WebPortal getProfile() {
        return webPortal;
    }
}
