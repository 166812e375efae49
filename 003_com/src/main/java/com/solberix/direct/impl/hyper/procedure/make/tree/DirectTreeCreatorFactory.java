/*
 * Static factory methods that build the tree creators used by the direct engine. They cover a
 * default creator backed by DirectArrayTreeCreator, a tier-split summary creator over a processor
 * unit and target indexes, and a second-calculation creator that also receives an existing tree.
 * The methods hold no state, and each call constructs a new instance.
 */
package com.solberix.direct.impl.hyper.procedure.make.tree;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.hyper.procedure.split.TierSplitProcessorUnit;
import com.solberix.direct.impl.hyper.procedure.split.TierSplitSummaryTreeCreator;
import com.solberix.direct.impl.tree.model.TreeCreator;
import com.solberix.selector.api.hyper.HyperCriteria;

import java.util.List;

public class DirectTreeCreatorFactory {

    /**
     * Shortcut that builds a fresh default creator and runs create() on it once; the creator
     * itself is not kept.
     */
    public static DataModelTree createDefaultTree(DataModel dataModel, HyperCriteria hyperCriteria) {
        return createDefaultCreator(dataModel, hyperCriteria).create();
    }

    public static TreeCreator createDefaultCreator(DataModel dataModel, HyperCriteria hyperCriteria) {
        return new DirectArrayTreeCreator(dataModel, hyperCriteria);
    }


    public static TierSplitSummaryTreeCreator getTierTreeCreator(TierSplitProcessorUnit<DataModelTree, HyperCriteria> process, List<Integer> tierTargetIndex) {
        return new TierSplitSummaryTreeCreator(process, tierTargetIndex);
    }

    public static DirectSecondCalculateTreeCreator getSecondCalculateTreeCreator(DataModel dataModel, int[] filterIndex, HyperCriteria hyperCriteria, DataModelTree tree) {
        return new DirectSecondCalculateTreeCreator(dataModel, filterIndex, hyperCriteria, tree);
    }


}
