/*
 * Declares a chainable query builder in which each selection, aggregation, filter, sort, grouping
 * and paging step returns a BaseDSL, and getBaseCriteria returns the criteria built so far. Two
 * methods return parts instead of the builder: a Condition and a Projection.
 */
package com.solberix.api.dsl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.Projection;

/**
 * Builds a query on one entity step by step; each step returns the builder, and getBaseCriteria
 * gives the query built so far.
 */
public interface BaseDSL {

    BaseDSL select(String... columnNames);

    BaseDSL year(String... columns);

    BaseDSL yearOfDate(String... columns);

    BaseDSL month(String... columns);

    BaseDSL selectSeason(String... columns);

    BaseDSL sum(String... columnNames);

    BaseDSL max(String... columnNames);

    BaseDSL min(String... columnNames);

    BaseDSL count();

    BaseDSL count(String... columnNames);

    BaseDSL distinctCount(String... columnNames);

    BaseDSL countWithAlias(String alias);

    BaseDSL compareFilter(String column, String operation, Object value);

    /**
     * Takes conditions that are already built, such as the result of getInFilter, and joins them
     * under one operator string.
     */
    BaseDSL combineFilter(String operator, Condition... conditions);

    BaseDSL inFilter(String column, Object... values);

    BaseDSL betweenFilter(String column, Object min, boolean closeMin, Object max, boolean closeMax);

    BaseDSL sortOn(String... columnNames);

    BaseDSL sortAscendingOn(String... columnNames);

    BaseDSL sortDescendingOn(String... columnNames);

    BaseDSL groupBy(String... columnNames);

    BaseDSL as(String alias);

    BaseDSL limit(int limit, int offSet);

    BaseCriteria getBaseCriteria();

    /**
     * Returns the condition rather than the builder, so the result can be handed to combineFilter
     * with other conditions.
     */
    Condition getInFilter(String column, Object... values);

    /**
     * Returns a Projection rather than the builder, so the calculated column is a value for the
     * caller to use and not a chained step.
     */
    Projection selectCalculate(String formula, String... columns);

    BaseDSL customGroup(int dimensionSize, int columnIndex, String groupName, String... values);
}
