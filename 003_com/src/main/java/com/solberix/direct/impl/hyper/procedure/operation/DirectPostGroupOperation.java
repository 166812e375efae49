/*
 * Groups a flat data model by the criteria's dimensions and aggregates its summaries through
 * GroupOperationImpl, skipping the work when there is nothing to group or summarise. The column
 * layout is positional: dimension columns come first, then one column per summary.
 */
package com.solberix.direct.impl.hyper.procedure.operation;

import com.solberix.api.datamodel.operation.group.GroupInfo;
import com.solberix.api.datamodel.operation.summary.SummaryOperation;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.hyper.procedure.group.HyperSummaryOperationFactory;
import com.solberix.impl.datamodel.operation.group.GroupOperationImpl;
import com.solberix.impl.datamodel.operation.group.SimpleGroupInfo;
import com.solberix.procedure.operation.Operation;
import com.solberix.selector.api.hyper.HyperCriteria;

import java.util.List;
import java.util.stream.IntStream;

public class DirectPostGroupOperation implements Operation<HyperCriteria, DataModel, DataModel> {
    @Override
    public DataModel operate(HyperCriteria criteria, DataModel data) {
        if (!needGroup(criteria)) {
            return data;
        }
        GroupInfo groupInfo = praseSimpleGroupInfo(criteria);
        return new GroupOperationImpl().group(data, groupInfo);
    }

    /**
     * True when dimensions exist, or, with none, when the parsed group info has at least one
     * summary.
     */
    public boolean needGroup(HyperCriteria criteria) {
        if (criteria.getDimensions() != null && criteria.getDimensions().size() > 0) {
            return true;
        }
        GroupInfo groupInfo = praseSimpleGroupInfo(criteria);
        if (groupInfo.getSummarySize() > 0) {
            return true;
        }
        return false;
    }

    /**
     * getSummaries() must be non-null, since only dimensions are null-checked. Example: 2
     * dimensions and 3 summaries give groupCol [0,1] and summaryIndex [2,3,4].
     */
    private SimpleGroupInfo praseSimpleGroupInfo(HyperCriteria criteria) {
        int groupSize = criteria.getDimensions() == null ? 0 : criteria.getDimensions().size();
        int summarySize = criteria.getSummaries().size();
        int[] groupCol = IntStream.range(0, groupSize).toArray();
        int[] summaryIndex = IntStream.range(groupSize, groupSize + summarySize).toArray();
        // The summary operations come from HyperSummaryOperationFactory and are matched to
        // summaryIndex by array position.
        List<SummaryOperation> summaryOperations = HyperSummaryOperationFactory.INSTANCE.parsePostGroupSummary(criteria);
        return new SimpleGroupInfo(groupCol, summaryIndex, summaryOperations.toArray(new SummaryOperation[0]));
    }

}
