/*
 * Rewrites every projection inside a BI criteria with one ProjectionVisitor and returns a new
 * BICriteria. transform seeds a BICriteriaBuilder with the input, then replaces the base criteria
 * and six lists (dimensions, Y dimensions, X dimensions, targets, conditions and orders) with
 * transformed versions. Each list element goes through the matching BICriteriaTransformUtils
 * overload. The base criteria goes through a BaseCriteriaProjectionTransformer built on the same
 * visitor. The visitor is the only state, and every transform call uses it.
 */
package com.solberix.api.bicriteria;

import com.solberix.api.bicriteria.bicondition.BICondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.biorders.BIOrder;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.utils.BaseCriteriaProjectionTransformer;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.stream.Collectors;

public class BICriteriaProjectionTransformer {
    /**
     * Visitor applied to every projection; when it is null, BICriteriaTransformUtils hands each
     * list element back unchanged.
     */
    private ProjectionVisitor<Projection> projectionVisitor;

    public BICriteriaProjectionTransformer(ProjectionVisitor<Projection> projectionVisitor) {
        this.projectionVisitor = projectionVisitor;
    }

    /**
     * The Y and X dimension lists follow the same per-dimension rule as the plain dimension list,
     * so each becomes a list of BIFieldDimension.
     */
    public BICriteria transform(BICriteria biCriteria) {
        return new BICriteriaBuilder(biCriteria)
                .setBaseCriteria(transformBaseCriteria(biCriteria.getBaseCriteria()))
                .setBIDimensions(transformBIDimensions(biCriteria.getBIDimensions()))
                .setBIYDimensions(transformBIDimensions(biCriteria.getBIYDimensions()))
                .setBIXDimensions(transformBIDimensions(biCriteria.getBIXDimensions()))
                .setBITargets(transformBITargets(biCriteria.getBITargets()))
                .setBIConditions(transformBIConditions(biCriteria.getBIConditions()))
                .setBIOrders(transformBIOrders(biCriteria.getBIOrders()))
                .build();
    }

    private List<BIOrder> transformBIOrders(List<BIOrder> biOrders) {
        // A list that CollectionUtils.isEmpty reports as empty is returned as the same object;
        // otherwise Collectors.toList builds a new list that keeps the original element order.
        if (CollectionUtils.isEmpty(biOrders)) {
            return biOrders;
        }
        return biOrders.stream().map(biOrder -> BICriteriaTransformUtils.transform(biOrder, projectionVisitor)).collect(Collectors.toList());
    }

    private List<BICondition> transformBIConditions(List<BICondition> biConditions) {
        if (CollectionUtils.isEmpty(biConditions)) {
            return biConditions;
        }
        return biConditions.stream().map(biCondition -> BICriteriaTransformUtils.transform(biCondition, projectionVisitor)).collect(Collectors.toList());

    }

    private List<BITarget> transformBITargets(List<BITarget> biTargets) {
        if (CollectionUtils.isEmpty(biTargets)) {
            return biTargets;
        }
        return biTargets.stream().map(biTarget -> BICriteriaTransformUtils.transform(biTarget, projectionVisitor)).collect(Collectors.toList());

    }


    private List<BIDimension> transformBIDimensions(List<BIDimension> biDimensions) {
        if (CollectionUtils.isEmpty(biDimensions)) {
            return biDimensions;
        }
        return biDimensions.stream().map(biDimension -> BICriteriaTransformUtils.transform(biDimension, projectionVisitor)).collect(Collectors.toList());

    }


    private BaseCriteria transformBaseCriteria(BaseCriteria baseCriteria) {
        // A new BaseCriteriaProjectionTransformer is created on each call and shares only the
        // visitor with this class.
        return new BaseCriteriaProjectionTransformer(projectionVisitor).transform(baseCriteria);
    }

}
