/*
 * Builds the array tree for a merged tier split result. The base creator is set up with the full
 * model's base data model and the last tier criteria. create builds the array info, maps each
 * tier's dimension count to its model and passes both, with the tier target indexes, to
 * TierArrayTree. Summaries come from TierSplitSummaryCreator with the same unit and indexes.
 */
package com.solberix.direct.impl.hyper.procedure.split;

import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.hyper.procedure.make.tree.DirectArrayTreeCreator;
import com.solberix.spider.impl.tree.model.array.ArrayTree;
import com.solberix.spider.impl.tree.model.array.Summary;
import com.solberix.direct.impl.tree.model.array.TierArrayTree;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;
import com.solberix.selector.api.hyper.HyperCriteria;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class TierSplitSummaryTreeCreator extends DirectArrayTreeCreator {
    private final TierSplitProcessorUnit<DataModelTree, HyperCriteria> unit;
    private final List<Integer> tierTargetIndex;

    public TierSplitSummaryTreeCreator(TierSplitProcessorUnit<DataModelTree, HyperCriteria> unit, List<Integer> tierTargetIndex) {
        // Throws EngineException from the unit when it has no models or no criteria.
        super(unit.getFullModel().getBaseDataModel(), unit.getBigCriteria());
        this.unit = unit;
        this.tierTargetIndex = tierTargetIndex;
    }

    @Override
    public ArrayTree create() {
        TreeArrayInfo treeArrayInfo = createTreeArrayInfo();
        // Same dimension-count keying as TierSplitSummaryCreator: a duplicate count makes toMap
        // throw, and equal criteria resolve to the first one's model.
        Map<Integer, DataModelTree> modelTreeMap = unit.getHyperCriteriaList().stream()
                .collect(Collectors.toMap(value -> value.getDimensions().size(),
                        value -> unit.getModels().get(unit.getHyperCriteriaList().indexOf(value))));
        return TierArrayTree.create(treeArrayInfo, 0, 0, modelTreeMap, tierTargetIndex);
    }

    @Override
    protected Summary[] createSummary(TreeArrayInfo info) {
        // Each call builds a new summary creator for the given info, sharing this creator's unit
        // and tier target indexes.
        return new TierSplitSummaryCreator(unit, info, tierTargetIndex).create();
    }
}
