/*
 * Works out whether a formula projection appears anywhere inside a projection tree. Formulas
 * answer true, fields and constants answer false, and wrapping kinds recurse into their operand
 * through accept(this), passing the answer up. For a window projection, the partition projections
 * are checked first, then the operands that WindowProjectionVisitor takes from the window
 * function. Each search stops at the first true.
 */
package com.solberix.impl.criterion.projection;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

/**
 * True when a formula projection is reachable from the projection through functions, windows,
 * date functions or case-when operands.
 */
public class HasFormulaProjectionVisitor implements ExtendProjectionVisitor<Boolean> {

    /**
     * An aggregate function with no operand gives false. Otherwise the result is its operand's
     * answer; for example, a sum over a field is false, and a sum over a formula is true.
     */
    @Override
    public Boolean visit(AggregateBasicFunctionProjection projection) {
        return projection.getProjection() != null && projection.getProjection().accept(this);
    }

    /**
     * Both formula kinds answer true right away, without looking at what is inside them.
     */
    @Override
    public Boolean visit(AggregateFormulaProjection projection) {
        return true;
    }

    @Override
    public Boolean visit(DisaggregateBasicFunctionProjection projection) {
        return projection.getProjection() != null && projection.getProjection().accept(this);
    }

    @Override
    public Boolean visit(DisaggregateFormulaProjection projection) {
        return true;
    }

    /**
     * Fields and constants are leaves, so any branch that reaches one of them gives false.
     */
    @Override
    public Boolean visit(FieldProjection projection) {
        return false;
    }

    @Override
    public Boolean visit(ConstantProjection projection) {
        return false;
    }

    /**
     * Only the projection returned by getProjection is checked; a null there gives false.
     */
    @Override
    public Boolean visit(CaseWhenProjection projection) {
        return projection.getProjection() != null && projection.getProjection().accept(this);
    }

    @Override
    public Boolean visit(WindowProjection projection) {
        // A null partition list is skipped, and the function operands are still searched.
        if (projection.getPartitionBy() != null) {
            for (Projection partition : projection.getPartitionBy()) {
                if (partition.accept(this)) {
                    return true;
                }
            }
        }
        // WindowProjectionVisitor supplies the function's operand projections; each one is checked
        // in turn, and the first formula found ends the search.
        for (Projection operand : projection.getFunction().accept(new WindowProjectionVisitor())) {
            if (operand.accept(this)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks a date function the same way as a basic function: it is true only if a formula sits
     * under its operand.
     */
    @Override
    public Boolean visit(DateFunctionProjection projection) {
        return projection.getProjection() != null && projection.getProjection().accept(this);
    }
}
