package com.lorbenex.polars.mpp.metadata;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.mpp.planner.statistics.Statistics;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.util.Map;

/**
 * What the planner learns about tables.
 */
public interface Metadata {
    /**
     * Statistics of the table, with one column statistic for each reference of the map.
     */
    Statistics getStatistics(SnapTableIdentity table, Map<ColumnRefExpression, Column> ref2Columns);
}
