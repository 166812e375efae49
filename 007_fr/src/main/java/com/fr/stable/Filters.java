package com.fr.stable;

/**
 * Filter helpers.
 */
public class Filters {

    private Filters() {
    }

    /**
     * The filter's verdict; without filter everything is accepted.
     */
    public static <T> boolean accept(Filter<T> filter, T value) {
        return filter == null || filter.accept(value);
    }
}
