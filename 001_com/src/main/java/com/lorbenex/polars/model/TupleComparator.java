/*
 * Serializable comparator over DataAccessor rows whose isOnlyPrimaryKeyAndAscending is false
 * unless an implementation overrides it.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.utils.DataAccessor;

import java.io.Serializable;
import java.util.Comparator;

public interface TupleComparator extends Comparator<DataAccessor>, Serializable {
    default boolean isOnlyPrimaryKeyAndAscending() {
        return false;
    }
}
