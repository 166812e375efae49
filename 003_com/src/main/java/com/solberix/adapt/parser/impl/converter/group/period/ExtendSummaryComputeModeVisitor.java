/*
 * Picks the summary compute mode of a projection. Only a window projection that PeriodVisitor
 * recognizes produces a mode, converted by FunctionToPolars from the compute mode of that window's
 * function. Every other projection kind overridden here answers null, so callers must read null as
 * "no period compute mode".
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.solberix.adapt.parser.impl.converter.select.field.PeriodVisitor;
import com.solberix.adapt.parser.impl.utils.FunctionToPolars;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.operator.group.SummaryComputeMode;

public class ExtendSummaryComputeModeVisitor extends AbsExtendDateProjectionVisitor<SummaryComputeMode> {
    @Override
    public SummaryComputeMode visit(WindowProjection windowProjection) {
        // PeriodVisitor decides whether the window is a period computation. The cast on the next
        // line depends on the window's function being a PeriodComputeFunction whenever the visitor
        // answers true; otherwise a ClassCastException follows.
        if (windowProjection.accept(new PeriodVisitor())) {
            PeriodComputeFunction periodComputeFunction = (PeriodComputeFunction) windowProjection.getFunction();
            return FunctionToPolars.convert(periodComputeFunction.getComputeMode());
        } else {
            // A window that PeriodVisitor rejects gives null, just like the non-window kinds
            // below.
            return null;
        }
    }

    @Override
    public SummaryComputeMode visit(DateFunctionProjection dateFunctionProjection) {
        // Each remaining override returns null explicitly. As a result, no projection kind other
        // than a recognized period window can yield a compute mode, whatever the base class would
        // otherwise do for it.
        return null;
    }

    @Override
    public SummaryComputeMode visit(AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
        return null;
    }

    @Override
    public SummaryComputeMode visit(AggregateFormulaProjection aggregateFormulaProjection) {
        return null;
    }

    @Override
    public SummaryComputeMode visit(DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection) {
        return null;
    }

    @Override
    public SummaryComputeMode visit(DisaggregateFormulaProjection disaggregateFormulaProjection) {
        return null;
    }

    @Override
    public SummaryComputeMode visit(FieldProjection fieldProjection) {
        return null;
    }

    @Override
    public SummaryComputeMode visit(ConstantProjection constantProjection) {
        return null;
    }

    @Override
    public SummaryComputeMode visit(CaseWhenProjection caseWhenProjection) {
        return null;
    }
}
