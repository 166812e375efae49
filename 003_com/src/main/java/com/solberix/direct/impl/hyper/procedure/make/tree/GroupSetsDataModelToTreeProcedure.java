/*
 * Pipe procedure tagged as the tree maker that wraps an operation turning a DataModel into a Tree;
 * before criteria go downstream it replaces them with what ProcedureHelper.prune returns.
 */
package com.solberix.direct.impl.hyper.procedure.make.tree;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.Tree;
import com.solberix.direct.impl.hyper.procedure.ProcedureHelper;
import com.solberix.procedure.AbstractPipeTagProcedure;
import com.solberix.procedure.operation.Operation;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.hyper.HyperCriteria;

public class GroupSetsDataModelToTreeProcedure extends AbstractPipeTagProcedure<HyperCriteria, HyperCriteria, DataModel, Tree> {


    public GroupSetsDataModelToTreeProcedure(Operation<HyperCriteria, DataModel, Tree> operation) {
        super(operation, Tags.TREE_MAKER);
    }

    @Override
    public HyperCriteria nextCriteria(HyperCriteria criteria) {
        return ProcedureHelper.prune(criteria);
    }
}
