package app.filter;

import java.util.ArrayList;

/**
 * Told when one of the home screen's station filters changes: the selected fuel (product) codes or
 * the selected additional-service codes.
 */
public interface FilterListener {

    enum FilterType {
        DERIVATIVE,
        ADDITIONAL_SERVICE
    }

    void onFilterChanged(FilterType filterType, ArrayList params);
}
