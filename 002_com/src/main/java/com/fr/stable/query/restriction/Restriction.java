package com.fr.stable.query.restriction;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One filter of a query condition: a test on a column, or a combination of child restrictions.
 */
public interface Restriction {

    RestrictionType getType();

    /**
     * Column tested, null for a combination.
     */
    String getColumnName();

    /**
     * The single value compared with the column.
     */
    <T> T getColumnValue();

    /**
     * The values of an in or not-in restriction; empty for the others.
     */
    <T> Set<T> getColumnValues();

    /**
     * Children of an and/or restriction; empty for the others.
     */
    List<Restriction> getChildRestrictions();

    boolean hasChildRestrictions();

    /**
     * A copy with the column names replaced through the map; names not in the map stay.
     */
    Restriction convertColumnNames(Map<String, String> columnNameMap);
}
