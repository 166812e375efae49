/*
 * Walks a projection tree and returns the distinct FieldProjection leaves it reaches. Composite
 * projections gather their child projections and hand them to handleCollection, which visits each
 * child with this same visitor, then flattens and deduplicates the results. A field projection
 * ends the recursion by returning itself, and a constant contributes nothing. Condition, order and
 * window parts are first turned into projections by ConditionProjectionVisitor,
 * OrderProjectionVisitor and WindowProjectionVisitor.
 */
package com.solberix.impl.criterion.projection;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.condition.ConditionProjectionVisitor;
import com.solberix.impl.criterion.order.OrderProjectionVisitor;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 找出指标列表涉及的所有字段.
 */
public class ProjectionListFieldVisitor implements ExtendProjectionVisitor<List<FieldProjection>> {

    @Override
    public List<FieldProjection> visit(AggregateBasicFunctionProjection projection) {

        // A missing condition contributes no projections. Otherwise the condition's projections
        // are merged with the aggregated projection, so fields used only in a filter are still
        // reported.
        List<Projection> list = null == projection.getCondition() ? new ArrayList<>()
                : projection.getCondition().accept(new ConditionProjectionVisitor());
        return handleCollection(CollectionUtils.merge(CollectionUtils.list(projection.getProjection()), list));
    }

    @Override
    public List<FieldProjection> visit(AggregateFormulaProjection projection) {
        // Only the values of the parameter map are visited; the formula itself is not examined.
        return handleCollection(projection.getParas().values());
    }

    @Override
    public List<FieldProjection> visit(DisaggregateBasicFunctionProjection projection) {
        return projection.getProjection().accept(this);
    }


    @Override
    public List<FieldProjection> visit(DisaggregateFormulaProjection projection) {
        return handleCollection(projection.getParas().values());
    }

    @Override
    public List<FieldProjection> visit(FieldProjection projection) {
        return CollectionUtils.list(projection);
    }

    @Override
    public List<FieldProjection> visit(ConstantProjection projection) {
        return new ArrayList<>();
    }

    @Override
    public List<FieldProjection> visit(CaseWhenProjection projection) {
        // getCaseWhen and getOptions are not examined, so only fields reached through
        // getProjection are reported.
        return projection.getProjection().accept(this);
    }

    @Override
    public List<FieldProjection> visit(WindowProjection windowProjection) {
        // Collects, in this order, the window function's own projections, the partition
        // projections, and each order's projection, then hands the combined list to
        // handleCollection. ensureNotNull guards the partitionBy and orderBy lists before they are
        // read.
        List<Projection> projectionList = new ArrayList<>();
        CollectionUtils.putAllIfNotNull(projectionList, windowProjection.getFunction().accept(new WindowProjectionVisitor()));
        CollectionUtils.putAllIfNotNull(projectionList, new ArrayList<>(CollectionUtils.ensureNotNull(windowProjection.getPartitionBy())));
        CollectionUtils.putAllIfNotNull(projectionList,
                CollectionUtils.ensureNotNull(windowProjection.getOrderBy())
                        .stream()
                        .map(o -> o.accept(new OrderProjectionVisitor()))
                        .flatMap(Collection::stream)
                        .collect(Collectors.toList()));
        return handleCollection(projectionList);
    }

    @Override
    public List<FieldProjection> visit(DateFunctionProjection dateFunctionProjection) {
        return dateFunctionProjection.getProjection().accept(this);
    }

    /**
     * A null collection yields an empty list. distinct runs twice: first on the inputs, so equal
     * children are visited once, then on the results, so a field reached through two children
     * appears once. Example: parameters a and b that both hold field x give [x]. Both steps rely
     * on the projections' equals and hashCode.
     */
    protected <T extends Projection> List<FieldProjection> handleCollection(Collection<T> projectionCollection) {
        if (projectionCollection == null) {
            return new ArrayList<>();
        }
        return projectionCollection.stream().distinct().map(subProjection -> subProjection.accept(this))
                .flatMap(Collection::stream).distinct().collect(Collectors.toList());
    }


}
