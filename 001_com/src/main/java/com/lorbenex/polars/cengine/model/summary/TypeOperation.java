/*
 * Declares one summary-builder getter per column value type, ten in all, so an implementation can
 * accept or reject each type separately; BasicOperation rejects a type by throwing.
 */
package com.lorbenex.polars.cengine.model.summary;

import com.lorbenex.polars.cengine.model.summary.builder.SummaryBuilder;

public interface TypeOperation {
    SummaryBuilder getBooleanSummaryBuilder();
    SummaryBuilder getIntSummaryBuilder();
    SummaryBuilder getDoubleSummaryBuilder();
    SummaryBuilder getFloatSummaryBuilder();
    SummaryBuilder getStringSummaryBuilder();
    SummaryBuilder getLongSummaryBuilder();
    SummaryBuilder getDateSummaryBuilder();
    SummaryBuilder getTimeSummaryBuilder();
    SummaryBuilder getTimestampSummaryBuilder();
    SummaryBuilder getObjectSummaryBuilder();
}
