package com.solberix.direct.impl.tree.model.array;

import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.split.OffSetDataModelTree;

/**
 * A tree that keeps only the summaries at the given positions, in the given order.
 */
public class FilterSummaryDataModelTree extends OffSetDataModelTree {

    private static final long serialVersionUID = 1L;

    private FilterSummaryDataModelTree(DataModelTree tree, int[] summaryIndex) {
        super(tree, summaryIndex, tree.getDimensionSize());
    }

    public static FilterSummaryDataModelTree create(DataModelTree tree, int[] summaryIndex) {
        return new FilterSummaryDataModelTree(tree, summaryIndex);
    }
}
