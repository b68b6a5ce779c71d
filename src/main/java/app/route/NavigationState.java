/*
 * Holds a name, a title and a GeoPoint kept under the field name page, each in a plain mutable
 * field with a getter and setter; nothing is checked, so each field is null until set.
 */
package app.route;

import app.geo.GeoPoint;

public class NavigationState {

    private String name;

    private GeoPoint page;
    private String title;

    public GeoPoint getPage() {
        return page;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setPage(GeoPoint page) {
        this.page = page;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
