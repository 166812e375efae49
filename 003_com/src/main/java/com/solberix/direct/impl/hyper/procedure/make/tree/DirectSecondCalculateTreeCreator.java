/*
 * Builds a second tree with the same grouping as DirectArrayTreeCreator. Summary creation is
 * replaced so that table calculations not flagged as second read values from the given first tree
 * through filterIndex.
 */
package com.solberix.direct.impl.hyper.procedure.make.tree;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.spider.impl.tree.model.array.ArrayTree;
import com.solberix.spider.impl.tree.model.array.Summary;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;
import com.solberix.selector.api.hyper.HyperCriteria;

public class DirectSecondCalculateTreeCreator extends DirectArrayTreeCreator {
    private final DataModelTree dataModelTree;
    private final int[] filterIndex;

    public DirectSecondCalculateTreeCreator(DataModel dataModel, int[] filterIndex, HyperCriteria hyperCriteria, DataModelTree dataModelTree) {
        super(dataModel, hyperCriteria);
        this.dataModelTree = dataModelTree;
        this.filterIndex = filterIndex;
    }

    @Override
    protected Summary[] createSummary(TreeArrayInfo info) {
        // The cast requires dataModelTree to be an ArrayTree; any other DataModelTree causes a
        // ClassCastException here.
        return new DirectSecondCalculateSummaryCreator(hyperCriteria, info, (ArrayTree) dataModelTree, filterIndex).create();
    }
}
