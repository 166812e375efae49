package com.solberix.spider.sparksql.struct.internalRow;

/**
 * A row filter pushed down into the scan that feeds Spark: rows that do not match are skipped.
 */
public interface SparkPushDownFilter {

    boolean match(int row);
}
