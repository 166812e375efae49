package com.solberix.api.criterion;

/**
 * Marker for query description objects that are not changed after they are built.
 */
public interface Immutable {
}
