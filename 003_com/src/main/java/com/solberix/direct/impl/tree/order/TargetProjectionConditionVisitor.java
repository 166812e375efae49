/*
 * The visitor holds no state and returns a new list for every node, so one instance can walk any
 * number of targets. A basic aggregation yields its own condition when it has one. An aggregate
 * formula recurses into each of its parameters and concatenates what they yield.
 */
package com.solberix.direct.impl.tree.order;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the conditions a target carries: the filter of each aggregation in it, formulas
 * included, in the order met. Row-level projections carry none.
 */
public class TargetProjectionConditionVisitor implements ExtendProjectionVisitor<List<Condition>> {

    @Override
    public List<Condition> visit(AggregateBasicFunctionProjection projection) {
        // A fresh mutable list is built on each visit, which lets the formula case append a
        // parameter's result to its own list.
        List<Condition> conditions = new ArrayList<>();
        if (projection.getCondition() != null) {
            conditions.add(projection.getCondition());
        }
        return conditions;
    }

    @Override
    public List<Condition> visit(AggregateFormulaProjection projection) {
        List<Condition> conditions = new ArrayList<>();
        // Nested formulas are walked depth first. The same condition met in two parameters is
        // added twice, as nothing removes duplicates.
        projection.getParas().values().forEach(para -> conditions.addAll(para.accept(this)));
        return conditions;
    }

    /**
     * A formula parameter of this kind therefore adds nothing to the formula's list.
     */
    @Override
    public List<Condition> visit(DisaggregateBasicFunctionProjection projection) {
        return new ArrayList<>();
    }

    @Override
    public List<Condition> visit(DisaggregateFormulaProjection projection) {
        return new ArrayList<>();
    }

    @Override
    public List<Condition> visit(FieldProjection projection) {
        return new ArrayList<>();
    }

    @Override
    public List<Condition> visit(ConstantProjection projection) {
        return new ArrayList<>();
    }

    @Override
    public List<Condition> visit(CaseWhenProjection projection) {
        return new ArrayList<>();
    }

    @Override
    public List<Condition> visit(WindowProjection projection) {
        return new ArrayList<>();
    }

    @Override
    public List<Condition> visit(DateFunctionProjection projection) {
        return new ArrayList<>();
    }
}
