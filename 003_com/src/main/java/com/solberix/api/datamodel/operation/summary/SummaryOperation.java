package com.solberix.api.datamodel.operation.summary;

import com.solberix.api.datamodel.operation.summary.builder.SummaryBuilder;

/**
 * Type-independent counterpart of TypeOperation, which picks one builder per column type.
 */
public interface SummaryOperation {
    SummaryBuilder getSummaryBuilder();

    SummaryBuilder getObjectSummaryBuilder();
}
