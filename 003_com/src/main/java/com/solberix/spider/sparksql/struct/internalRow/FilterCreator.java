package com.solberix.spider.sparksql.struct.internalRow;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.sparksql.struct.internalRow.column.MarkDeleteWrapper;

import java.util.List;

/**
 * Turns filters of a scan into row filters on the scanned section.
 */
public interface FilterCreator {

    /**
     * Row filters for the filters Spark pushed down to the scan.
     */
    List<SparkPushDownFilter> createFilter(FilterContext context);

    /**
     * One row filter for the engine conditions on the section.
     */
    SparkPushDownFilter createFilter(List<Condition> conditions, ColumnRandomReadable readable, MarkDeleteWrapper wrapper);
}
