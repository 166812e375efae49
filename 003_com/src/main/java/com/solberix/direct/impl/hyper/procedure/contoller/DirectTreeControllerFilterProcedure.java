/*
 * Pipe step that takes the criteria from the previous stage and hands on a copy whose header
 * conditions are replaced by an empty list; the operation and tag go unchanged to the base class.
 */
package com.solberix.direct.impl.hyper.procedure.contoller;

import com.solberix.api.model.DataModelTree;
import com.solberix.api.model.Tree;
import com.solberix.procedure.AbstractPipeTagProcedure;
import com.solberix.procedure.operation.Operation;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;

import java.util.Collections;

public class DirectTreeControllerFilterProcedure
        extends AbstractPipeTagProcedure<HyperCriteria, HyperCriteria, DataModelTree, Tree> {

    public DirectTreeControllerFilterProcedure(Operation<HyperCriteria, DataModelTree, Tree> opt, Tag tag) {
        super(opt, tag);
    }

    @Override
    public HyperCriteria nextCriteria(HyperCriteria previous) {
        return new HyperCriteriaBuilder(previous).setHeaderConditions(Collections.emptyList()).build();
    }
}
