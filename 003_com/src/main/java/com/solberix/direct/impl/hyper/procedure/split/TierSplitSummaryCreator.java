/*
 * Builds the summary accessors for a tree merged from tier results. A summary whose index is in
 * tierTargetIndex reads per tier, from the model whose criteria has the matching dimension count.
 * Every other summary reads from the full model, the last one in the unit. Indexes refer to the
 * summary list of the last tier criteria, which the base creator receives.
 */
package com.solberix.direct.impl.hyper.procedure.split;

import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.hyper.procedure.make.tree.DirectSummaryCreator;
import com.solberix.direct.impl.tree.model.BIFunctionSummary;
import com.solberix.spider.impl.tree.model.array.Summary;
import com.solberix.direct.impl.tree.model.array.SummaryFactory;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.summary.HyperSummary;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class TierSplitSummaryCreator extends DirectSummaryCreator {
    private final TierSplitProcessorUnit<DataModelTree, HyperCriteria> unit;
    private final List<Integer> tierTargetIndex;

    public TierSplitSummaryCreator(TierSplitProcessorUnit<DataModelTree, HyperCriteria> unit,
                                   TreeArrayInfo treeArrayInfo, List<Integer> tierTargetIndex) {
        super(unit.getBigCriteria(), treeArrayInfo);
        this.unit = unit;
        this.tierTargetIndex = tierTargetIndex;
    }

    @Override
    protected Summary getSummary(HyperSummary hyperSummary) {
        // indexOf matches by equals, so with duplicate summaries the first position is used. The
        // same index is passed as the summary column to the models.
        int summaryIndex = criteria.getSummaries().indexOf(hyperSummary);
        if (!isTierTarget(summaryIndex)) {
            // 取全量数据
            return new BIFunctionSummary((col, pos) -> unit.getFullModel().getSummary(col, pos, summaryIndex));
        }
        // 取各层的值
        Map<Integer, DataModelTree> modelTreeMap = unit.getHyperCriteriaList().stream()
                .collect(Collectors.toMap(value -> value.getDimensions().size(),
                        value -> unit.getModels().get(unit.getHyperCriteriaList().indexOf(value))));
        return SummaryFactory.INSTANCE.getTierSummary(modelTreeMap, summaryIndex);
    }

    private boolean isTierTarget(int summaryIndex) {
        return tierTargetIndex.contains(summaryIndex);
    }
}
