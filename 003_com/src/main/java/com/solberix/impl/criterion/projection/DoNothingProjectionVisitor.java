package com.solberix.impl.criterion.projection;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

/**
 * An identity visitor: each visit returns the same instance it received. It fills a no-op role
 * wherever a ProjectionVisitor that yields a Projection is required. Unlike AliasApplyVisitor, it
 * declares no visit for WindowProjection or DateFunctionProjection.
 */
public class DoNothingProjectionVisitor implements ProjectionVisitor<Projection> {


    @Override
    public Projection visit(CaseWhenProjection projection) {
        // Children are not visited; a nested projection comes back only as part of its unchanged
        // parent.
        return projection;
    }

    @Override
    public Projection visit(AggregateBasicFunctionProjection projection) {
        return projection;
    }

    @Override
    public Projection visit(AggregateFormulaProjection projection) {
        return projection;
    }

    @Override
    public Projection visit(DisaggregateBasicFunctionProjection projection) {
        return projection;
    }

    @Override
    public Projection visit(DisaggregateFormulaProjection projection) {
        return projection;
    }

    @Override
    public Projection visit(FieldProjection projection) {
        return projection;
    }

    @Override
    public Projection visit(ConstantProjection projection) {
        return projection;
    }
}
