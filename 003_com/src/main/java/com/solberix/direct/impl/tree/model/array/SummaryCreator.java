package com.solberix.direct.impl.tree.model.array;

import com.solberix.spider.impl.tree.model.array.Summary;

/**
 * Makes the summaries of a tree, one per summary of the query, in query order.
 */
public interface SummaryCreator {

    Summary[] create();
}
