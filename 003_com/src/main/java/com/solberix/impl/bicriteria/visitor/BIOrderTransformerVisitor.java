/*
 * Copies a sort order while rewriting the projections inside it. Each visit method builds a new
 * order of the same concrete class. The header dimension, and the gist where the order has one,
 * are passed through BICriteriaTransformUtils.transform with the projection visitor given at
 * construction. Sort type and custom values go to the new order untransformed. The visitor keeps
 * no state between calls other than that projection visitor.
 */
package com.solberix.impl.bicriteria.visitor;

import com.solberix.api.bicriteria.BICriteriaTransformUtils;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.bigist.BIGist;
import com.solberix.api.bicriteria.biorders.BIOrder;
import com.solberix.api.bicriteria.biorders.BIOrderVisitor;
import com.solberix.api.bicriteria.biorders.BITargetOrder;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.impl.bicriteria.biorders.BIDimensionCustomOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionGistOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionTargetOrder;

public class BIOrderTransformerVisitor implements BIOrderVisitor<BIOrder> {
    /**
     * Applied to every projection reached through headers and gists; set once in the constructor
     * and never reassigned.
     */
    private ProjectionVisitor<Projection> projectionVisitor;

    public BIOrderTransformerVisitor(ProjectionVisitor<Projection> projectionVisitor) {
        this.projectionVisitor = projectionVisitor;
    }

    @Override
    public BIOrder visit(BIDimensionGistOrder order) {
        return new BIDimensionGistOrder(update(order.getHeader()), update(order.getGist()), order.getType());
    }

    @Override
    public BIOrder visit(BIDimensionOrder order) {
        return new BIDimensionOrder(update(order.getHeader()), order.getType());
    }

    @Override
    public BIOrder visit(BITargetOrder order) {
        return new BITargetOrder(update(order.getHeader()), order.getType());
    }

    @Override
    public BIOrder visit(BIDimensionTargetOrder order) {
        return new BIDimensionTargetOrder(update(order.getHeader()), update(order.getGist()), order.getType());
    }

    @Override
    public BIOrder visit(BIDimensionCustomOrder order) {
        // Custom orders are built without a sort type, and the value from getCustomValues() is
        // handed to the new order without any transformation.
        return new BIDimensionCustomOrder(update(order.getHeader()), order.getCustomValues());
    }

    /**
     * The compile-time type of each getter's result picks the update overload, so the same call
     * shape serves dimensions, targets and gists.
     */
    private BIDimension update(BIDimension biDimension) {
        return BICriteriaTransformUtils.transform(biDimension, projectionVisitor);
    }

    private BITarget update(BITarget biTarget) {
        return BICriteriaTransformUtils.transform(biTarget, projectionVisitor);
    }

    private BIGist update(BIGist biGist) {
        return BICriteriaTransformUtils.transform(biGist, projectionVisitor);
    }
}
