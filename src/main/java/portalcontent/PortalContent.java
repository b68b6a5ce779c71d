package portalcontent;

import content.Content;

/**
 * The content of the web-portal page.
 */
public class PortalContent implements Content {
}
