/*
 * A base predicate over the extended projection types in which each visit answers false. A
 * subclass overrides the visits for the types it should accept and inherits false for the rest.
 * Being abstract, it only serves as the starting point for such predicates.
 */
package com.solberix.impl.criterion.projection;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;

public abstract class AbstractExtendProjectionVisitor implements ExtendProjectionVisitor<Boolean> {
    /**
     * This default, like every other visit here, does not descend into child projections. A
     * subclass that needs a recursive test must call accept on the children itself.
     */
    @Override
    public Boolean visit(AggregateBasicFunctionProjection projection) {
        return false;
    }

    @Override
    public Boolean visit(AggregateFormulaProjection projection) {
        return false;
    }

    @Override
    public Boolean visit(DisaggregateBasicFunctionProjection projection) {
        return false;
    }

    @Override
    public Boolean visit(DisaggregateFormulaProjection projection) {
        return false;
    }

    @Override
    public Boolean visit(FieldProjection projection) {
        return false;
    }

    @Override
    public Boolean visit(ConstantProjection projection) {
        return false;
    }


    @Override
    public Boolean visit(CaseWhenProjection projection) {
        return false;
    }

    @Override
    public Boolean visit(WindowProjection projection) {
        return false;
    }

    @Override
    public Boolean visit(DateFunctionProjection projection) {
        return false;
    }
}
