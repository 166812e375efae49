/*
 * Pipeline step tagged as a tree maker that runs the given operation to turn a DataModel into a
 * DataModelTree. It passes a pruned form of the incoming criteria to the next step.
 */
package com.solberix.direct.impl.hyper.procedure.make.tree;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.hyper.procedure.ProcedureHelper;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.operation.Operation;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.hyper.HyperCriteria;

public class DataModelToTreeProcedure extends AbstractEngineRecordPipeProcedure<HyperCriteria, HyperCriteria, DataModel, DataModelTree> {
    public DataModelToTreeProcedure(Operation<HyperCriteria, DataModel, DataModelTree> operation) {
        super(operation, Tags.TREE_MAKER);
    }

    @Override
    public HyperCriteria nextCriteria(HyperCriteria criteria) {
        return ProcedureHelper.prune(criteria);
    }
}
