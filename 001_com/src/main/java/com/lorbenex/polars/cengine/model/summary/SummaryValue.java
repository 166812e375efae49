/*
 * A single mergeable summary result that can be read as a double.
 */
package com.lorbenex.polars.cengine.model.summary;

public interface SummaryValue {
    double getDouble();

    void merge(SummaryValue summaryValue);
}
