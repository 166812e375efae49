/*
 * Sorts a data model tree as one pipe step. nextCriteria derives sort criteria from the incoming
 * criteria with HyperOrderParser. operate runs the TREE_SORT operation on the model with those
 * sort criteria, then wraps the sorted tree in a FilterSummaryDataModelTree built from the
 * original criteria's summary count.
 */
package com.solberix.direct.impl.hyper.procedure.sort;

import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.hyper.procedure.operation.DirectPerformHyperOperations;
import com.solberix.direct.impl.tree.model.array.FilterSummaryDataModelTree;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.hyper.HyperCriteria;

import java.util.stream.IntStream;

public class TreeSortProcedure extends AbstractEngineRecordPipeProcedure<HyperCriteria, HyperCriteria, DataModelTree, DataModelTree> {
    public TreeSortProcedure() {
        super(DirectPerformHyperOperations.TREE_SORT, Tags.TREE_SORT);
    }

    @Override
    public HyperCriteria nextCriteria(HyperCriteria criteria) {
        // A new parser is made on each call, so no parse state carries over between criteria.
        return new HyperOrderParser().parse(criteria);
    }

    @Override
    protected DataModelTree operate(HyperCriteria criteria,
                                    HyperCriteria sortCriteria,
                                    DataModelTree model) {
        // operation is the TREE_SORT engine operation handed to the base constructor.
        DataModelTree sortTree = operation.operate(sortCriteria, model);

        // Positions 0 to n-1, with n the number of summaries in the original criteria; for
        // example, three summaries give {0, 1, 2}.
        int[] realTree = IntStream.range(0, criteria.getSummaries().size()).toArray();
        return  FilterSummaryDataModelTree.create(sortTree, realTree);
    }
}
