package com.solberix.direct.impl.bi.model.cross.summary;

/**
 * Makes the summaries of a cross table, one per summary of the query, in query order.
 */
public interface CrossSummaryCreator {

    CrossSummary[] create(CrossInfo crossInfo);
}
