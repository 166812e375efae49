/*
 * Supplies a summary builder, either without a type or for object values.
 */
package com.lorbenex.polars.cengine.model.summary;

import com.lorbenex.polars.cengine.model.summary.builder.SummaryBuilder;

public interface SummaryOperation {
    SummaryBuilder getSummaryBuilder();

    SummaryBuilder getObjectSummaryBuilder();
}
