package com.solberix.api.datamodel.operation.summary;

import com.solberix.api.datamodel.operation.summary.builder.SummaryBuilder;

/**
 * One builder factory per column type. BasicOperation throws UnsupportedOperationException for
 * types an operation does not cover.
 */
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
