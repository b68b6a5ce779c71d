package factory;

import content.Content;

/**
 * Creates the content of a page; each kind of page has its own factory.
 */
public abstract class ContentFactory {

    public abstract Content createContent();
}
