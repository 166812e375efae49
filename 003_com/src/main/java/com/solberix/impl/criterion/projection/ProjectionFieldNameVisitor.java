/*
 * Finds the name of the single field a projection reads, searching through wrappers for it. A
 * field projection gives its own field name. Basic functions, date functions and case-when hand
 * the question to their operand through accept(this), so nested wrappers are unwound down to the
 * field. Formulas, constants and windows give null.
 */
package com.solberix.impl.criterion.projection;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

/**
 * The field name a projection reads: a field gives its name, a function or case-when the field
 * of its operand, anything else (formulas, constants, windows) null.
 */
public class ProjectionFieldNameVisitor implements ExtendProjectionVisitor<String> {

    /**
     * Both basic function kinds call straight into their operand, so for these kinds the operand
     * must not be null.
     */
    @Override
    public String visit(AggregateBasicFunctionProjection projection) {
        return projection.getProjection().accept(this);
    }

    /**
     * A formula may read several fields, so no single name is given.
     */
    @Override
    public String visit(AggregateFormulaProjection projection) {
        return null;
    }

    @Override
    public String visit(DisaggregateBasicFunctionProjection projection) {
        return projection.getProjection().accept(this);
    }

    @Override
    public String visit(DisaggregateFormulaProjection projection) {
        return null;
    }

    @Override
    public String visit(FieldProjection projection) {
        return projection.getFieldName();
    }

    @Override
    public String visit(ConstantProjection projection) {
        return null;
    }

    /**
     * A case-when with no operand gives null; otherwise the answer comes from its operand.
     */
    @Override
    public String visit(CaseWhenProjection projection) {
        return projection.getProjection() == null ? null : projection.getProjection().accept(this);
    }

    /**
     * Windows give null even when they are built over a field.
     */
    @Override
    public String visit(WindowProjection projection) {
        return null;
    }

    /**
     * A date function gives the field name of the projection it wraps.
     */
    @Override
    public String visit(DateFunctionProjection projection) {
        return projection.getProjection().accept(this);
    }
}
