/*
 * Applies one projection handler across a whole query. The BaseCriteria overload rebuilds
 * projections, filters, having filters, groups and orders through BaseCriteriaTransformUtils. The
 * BICriteria overload first runs that overload on its embedded base query, then rebuilds
 * dimensions, targets, conditions and orders through BICriteriaTransformUtils. Both overloads copy
 * the input through its builder, so anything not set here is carried over as it was.
 */
package com.solberix.api.criteriahandler;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.BICriteriaBuilder;
import com.solberix.api.bicriteria.BICriteriaTransformUtils;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.utils.BaseCriteriaTransformUtils;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Rewrites every projection of a query with a handler: the projections themselves and those
 * inside its conditions, groups and orders. The entity, limit and paging stay as they are.
 */
public enum CriteriaHandleManager {
    /**
     * The enum singleton has no fields; all state comes from the arguments of each call.
     */
    INSTANCE;

    /**
     * Null in gives null out. Each list is mapped element by element, so every result list has the
     * same size and order as its input list.
     */
    public BaseCriteria update(BaseCriteria criteria, ProjectionVisitor<Projection> handler) {
        if (criteria == null) {
            return null;
        }
        return new BaseCriteriaBuilder(criteria)
                .setProjections(map(criteria.getProjections(), p -> BaseCriteriaTransformUtils.transform(p, handler)))
                .setConditions(map(criteria.getConditions(), c -> BaseCriteriaTransformUtils.transform(c, handler)))
                .setHavingConditions(map(criteria.getHavingConditions(), c -> BaseCriteriaTransformUtils.transform(c, handler)))
                .setGroups(map(criteria.getGroups(), g -> BaseCriteriaTransformUtils.transform(g, handler)))
                .setOrders(map(criteria.getOrders(), o -> BaseCriteriaTransformUtils.transform(o, handler)))
                .build();
    }

    public BICriteria update(BICriteria criteria, ProjectionVisitor<Projection> handler) {
        if (criteria == null) {
            return null;
        }
        // The embedded base query goes through the other overload, so its projections are
        // rewritten by the same handler as the BI parts; a null base query stays null.
        return new BICriteriaBuilder(criteria)
                .setBaseCriteria(update(criteria.getBaseCriteria(), handler))
                .setBIDimensions(map(criteria.getBIDimensions(), d -> BICriteriaTransformUtils.transform(d, handler)))
                .setBIXDimensions(map(criteria.getBIXDimensions(), d -> BICriteriaTransformUtils.transform(d, handler)))
                .setBIYDimensions(map(criteria.getBIYDimensions(), d -> BICriteriaTransformUtils.transform(d, handler)))
                .setBITargets(map(criteria.getBITargets(), t -> BICriteriaTransformUtils.transform(t, handler)))
                .setBIConditions(map(criteria.getBIConditions(), c -> BICriteriaTransformUtils.transform(c, handler)))
                .setBIOrders(map(criteria.getBIOrders(), o -> BICriteriaTransformUtils.transform(o, handler)))
                .build();
    }

    /**
     * A null list stays null.
     */
    private static <T> List<T> map(List<T> list, Function<T, T> transform) {
        // The result is a new list, and the input list itself is left as it was.
        return list == null ? null : list.stream().map(transform).collect(Collectors.toList());
    }
}
