/*
 * Collects the set of source field names a projection reads by walking it as a visitor. A field
 * projection contributes its own name, and a formula projection unions the names from each
 * parameter, recursing through nested formulas. Every other projection kind throws
 * UnsupportedOperationException, so callers may pass only trees built from fields and disaggregate
 * formulas.
 */
package com.lorbenex.polars.optimizer;

import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.utils.CollectionUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OriginalProjectionVisitor implements ProjectionVisitor<Set<String>> {
    @Override
    public Set<String> visit(AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<String> visit(AggregateFormulaProjection aggregateFormulaProjection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<String> visit(DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<String> visit(DisaggregateFormulaProjection disaggregateFormulaProjection) {
        // Only the parameter values are visited; the map keys play no part in the result.
        Map<String, DisaggregateProjection> paras = disaggregateFormulaProjection.getParas();
        // A HashSet merges duplicates without keeping order: parameters a→x and b→x yield {x}.
        Set<String> result = new HashSet<>();
        paras.entrySet().stream().forEach(entry -> {
            // Recursing lets nested formulas contribute their fields; an unsupported kind anywhere
            // below aborts the whole walk.
            result.addAll(entry.getValue().accept(this));
        });
        return result;
    }

    @Override
    public Set<String> visit(FieldProjection fieldProjection) {
        return CollectionUtils.set(fieldProjection.getFieldName());
    }

    @Override
    public Set<String> visit(ConstantProjection constantProjection) {
        // A constant reads no field, yet this throws instead of returning an empty set, so a
        // formula holding a literal cannot be visited.
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<String> visit(CaseWhenProjection caseWhenProjection) {
        throw new UnsupportedOperationException();
    }
}
