/*
 * Describes one aggregation step over a single input: a list of grouping expressions, optional
 * multiple grouping sets and a list of aggregate calls, all copied into immutable lists at
 * construction. Its output column names are fixed once, as the names of the grouping expressions
 * followed by the aliases of the aggregate calls. replaceInput rebuilds the node around a new
 * input with the same expressions, explainTerms prints them through a RelationWriter, and accept
 * hands the node to the visitor's visitAggregate.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.expresion.AggregateCall;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Aggregate.
 *
 */
public class Aggregate extends SingleRelation {
    private final ImmutableList<RowExpression> groupSet;
    private final ImmutableList<ImmutableList<RowExpression>> groupSets;
    private final ImmutableList<AggregateCall> aggCalls;

    private final ImmutableList<String> colNames;


    Aggregate(
            RelationNode input,
            List<? extends RowExpression> groupSet,
            List<List<RowExpression>> groupSets,
            List<AggregateCall> aggCalls) {
        super(input);
        this.groupSet = ImmutableList.copyOf(groupSet);
        // When groupSets is null, the one grouping list becomes the only set, so groupSet [a, b]
        // gives groupSets [[a, b]] and the field is never null.
        if (groupSets == null) {
            this.groupSets = ImmutableList.of(this.groupSet);
        } else {
            ImmutableList.Builder<ImmutableList<RowExpression>> setsBuilder = ImmutableList.builder();
            groupSets.forEach(list -> setsBuilder.add(ImmutableList.copyOf(list)));
            this.groupSets = setsBuilder.build();
        }
        this.aggCalls = ImmutableList.copyOf(aggCalls);

        // Column names come from groupSet only, never from the extra grouping sets; if the
        // grouping expressions are named dept and year and one call has alias total, the columns
        // are [dept, year, total].
        ImmutableList.Builder<String> builder = ImmutableList.builder();

        for (RowExpression project : groupSet) {
            builder.add(Utils.getName(project));
        }

        for (AggregateCall aggCall : aggCalls) {
            builder.add(aggCall.getAlias());
        }

        this.colNames = builder.build();
    }

    @Override
    public RelationNode replaceInput(List<RelationNode> newInput) {
        Preconditions.checkArgument(newInput.size() == 1);
        // The stored sets are passed as a non-null list, so the rebuilt node keeps the existing
        // groupSets instead of falling back to the single-set default.
        List<List<RowExpression>> t = new ArrayList<>();
        t.addAll(groupSets);
        return new Aggregate(newInput.get(0), groupSet, t, aggCalls);
    }

    public List<RowExpression> getGroupSet() {
        return groupSet;
    }

    public ImmutableList<ImmutableList<RowExpression>> getGroupSets() {
        return groupSets;
    }

    public List<AggregateCall> getAggCalls() {
        return aggCalls;
    }


    @Override
    public List<String> getColNames() {
        return colNames;
    }


    public RelationWriter explainTerms(RelationWriter pw, WriterContext context) {
        super.explainTerms(pw, context)
                .item("group", groupSet)
                .item("groups", groupSets)
                .itemIf("aggs", aggCalls, pw.nest());
        return pw;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        Aggregate aggregate = (Aggregate) o;
        return Objects.equals(groupSet, aggregate.groupSet) && Objects.equals(groupSets, aggregate.groupSets) && Objects.equals(aggCalls, aggregate.aggCalls) && Objects.equals(colNames, aggregate.colNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), groupSet, groupSets, aggCalls, colNames);
    }


    @Override
    public <T, C> T accept(RelationVisitor<T, C> shuttle, C context) {
        return shuttle.visitAggregate(this, context);
    }
}
