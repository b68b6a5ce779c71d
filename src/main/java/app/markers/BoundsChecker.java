package app.markers;

import app.geo.GeoPoint;

import app.model.PetrolStation;

public class BoundsChecker {
    /**
     * boundsArray[0] is the min corner and [1] the max. For example, (10,20)-(11,21) becomes
     * (9.5,19.5)-(11.5,21.5). A station without a location is never inside.
     */
    public boolean isInsideCorners(GeoPoint[] boundsArray, PetrolStation station) {
        // The corners are widened by 0.5 on both axes before the test.
        GeoPoint max = new GeoPoint(boundsArray[1].getX() + 0.5D, boundsArray[1].getY() + 0.5D);
        GeoPoint min = new GeoPoint(boundsArray[0].getX() - 0.5D, boundsArray[0].getY() - 0.5D);
        return station.getLocation() != null && isPointInRectangle(min, max, station.getLocation());
    }

    public boolean isPointInRectangle(GeoPoint topLeft, GeoPoint bottomRight, GeoPoint point) {
        // A Y range that does not increase wraps around: a point above the min corner or below the
        // max corner is inside. X has no wrap, and every bound is strict.
        boolean bY = (topLeft.getY() < bottomRight.getY()) ? ((topLeft.getY() < point.getY() && point.getY() < bottomRight.getY())) : ((point.getY() < bottomRight.getY()) || (topLeft.getY() < point.getY()));
        boolean bX = (topLeft.getX() < bottomRight.getX() && topLeft.getX() < point.getX() && point.getX() < bottomRight.getX());
        return (bY && bX);
    }
}
