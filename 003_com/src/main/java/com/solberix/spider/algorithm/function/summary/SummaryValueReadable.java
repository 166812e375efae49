/*
 * Gives reduceAccept access to the partial SummaryValue stored at a row.
 */
package com.solberix.spider.algorithm.function.summary;

public interface SummaryValueReadable {
    SummaryValue getSummaryValue(int row);
}
