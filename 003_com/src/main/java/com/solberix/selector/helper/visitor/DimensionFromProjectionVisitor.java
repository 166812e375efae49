/*
 * Converts a projection tree back into Dimensions by recursion. Field and constant leaves map
 * directly to dimension factories. Case-when, function and date-function projections first convert
 * their inner projection with this same visitor, and formulas convert each named parameter through
 * DimensionHelper. Aggregates are delegated so that they become fixed at the groups level, and
 * window projections throw UnsupportedOperationException. Each result carries the projection's
 * type and alias.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class DimensionFromProjectionVisitor implements ExtendProjectionVisitor<Dimension> {

    /**
     * Null when the no-argument constructor is used; only aggregate conversions read it, and they
     * forward it as it is.
     */
    @Nullable
    private List<Dimension> groups;

    public DimensionFromProjectionVisitor() {
    }

    public DimensionFromProjectionVisitor(@Nullable List<Dimension> groups) {
        this.groups = groups;
    }

    @Override
    public Dimension visit(CaseWhenProjection projection) {
        DisaggregateProjection base = projection.getProjection();
        // The inner projection is converted first, and the case-when is then applied around the
        // resulting dimension.
        Dimension accept = base.accept(this);
        return new CaseWhenDimension(accept, projection.getCaseWhen(), projection.getType(), projection.getAlias());
    }

    @Override
    public Dimension visit(AggregateBasicFunctionProjection projection) {
        // The aggregate visitor picks the function through acceptAggregate and fixes the result at
        // the groups level.
        return projection.acceptAggregate(new DimensionFromBasicAggProjectionVisitor(groups, projection));
    }

    @Override
    public Dimension visit(AggregateFormulaProjection projection) {
        Map<String, AggregateProjection> paras = projection.getParas();
        // Parameter names are kept, so a formula that refers to "a" still finds it. For example,
        // "a" mapped to a sum projection becomes "a" mapped to that sum as a fixed dimension.
        Map<String, Dimension> dimensionParas = new HashMap<>(paras.size());
        for (String key : paras.keySet()) {
            dimensionParas.put(key, DimensionHelper.fromAggregateProjection(paras.get(key), groups));
        }
        // The flag is true for this aggregate formula; the disaggregate variant below passes
        // false.
        return BaseDimensions.formula(projection.getFormula(), dimensionParas, true, projection.getType(), projection.getAlias());
    }

    @Override
    public Dimension visit(DisaggregateBasicFunctionProjection projection) {
        // The inner projection is converted recursively before the function is wrapped around it.
        return BaseDimensions.functionField(projection.getProjection().accept(this), projection.getFunction(), projection.getType(), projection.getAlias());
    }

    @Override
    public Dimension visit(DisaggregateFormulaProjection projection) {
        Map<String, DisaggregateProjection> paras = projection.getParas();
        Map<String, Dimension> dimensionParas = new HashMap<>(paras.size());
        for (String key : paras.keySet()) {
            // Row-level parameters are converted without groups, because no aggregation is fixed
            // for them.
            dimensionParas.put(key, DimensionHelper.fromDisProjection(paras.get(key)));
        }
        return BaseDimensions.formula(projection.getFormula(), dimensionParas, false, projection.getType(), projection.getAlias());
    }

    @Override
    public Dimension visit(FieldProjection projection) {
        return BaseDimensions.field(projection.getFieldName(), projection.getType(), projection.getAlias());
    }

    @Override
    public Dimension visit(ConstantProjection projection) {
        return BaseDimensions.constant(projection.getValue(), projection.getType(), projection.getAlias());
    }

    @Override
    public Dimension visit(WindowProjection projection) {
        // Window projections have no dimension form here.
        throw new UnsupportedOperationException();
    }

    @Override
    public Dimension visit(DateFunctionProjection projection) {
        Dimension inner = projection.getProjection().accept(this);
        // A date function becomes a FunctionFieldDimension around the converted inner projection.
        return new FunctionFieldDimension(inner, projection.getFunction(), projection.getType(), projection.getAlias());
    }
}
