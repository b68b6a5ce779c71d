/*
 * Supplies PortalContent as the Content produced by this ContentFactory.
 */
package factory;

import content.Content;

import factory.ContentFactory;

import portalcontent.PortalContent;

public class PortalContentFactory extends ContentFactory {

    @Override
    public Content createContent() {
        return new PortalContent();
    }
}
