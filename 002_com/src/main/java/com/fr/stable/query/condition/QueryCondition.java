package com.fr.stable.query.condition;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.sort.SortItem;

import java.util.List;
import java.util.Map;

/**
 * Filter, order, grouping and paging of a query. Restrictions added are combined with and.
 */
public interface QueryCondition {

    /**
     * Adds a restriction; null is ignored.
     */
    QueryCondition addRestriction(Restriction restriction);

    /**
     * The and-combination of every restriction added.
     */
    Restriction getRestriction();

    /**
     * Replaces all restrictions with the given one.
     */
    QueryCondition setRestriction(Restriction restriction);

    void clearRestrictions();

    /**
     * True when at least one restriction was added.
     */
    boolean isRestrictionValid();

    /**
     * Ascending order by the column.
     */
    QueryCondition addSort(String column);

    QueryCondition addSort(String column, boolean desc);

    List<SortItem> getSortList();

    QueryCondition addGroupBy(String column);

    QueryCondition addGroupBy(String column, boolean desc);

    List<SortItem> getGroupByList();

    QueryCondition skip(long skip);

    QueryCondition count(long count);

    long getSkip();

    void setSkip(long skip);

    /**
     * Maximum number of results; 0 or less means no limit.
     */
    long getCount();

    void setCount(long count);

    /**
     * True when a result limit is set.
     */
    boolean isCountLimitValid();

    /**
     * A copy whose restriction, sort and group column names are replaced through the map.
     */
    QueryCondition convertRestrictionColumnNames(Map<String, String> columnNameMap);

    Object clone();
}
