/*
 * Maps single criteria pieces through a ProjectionVisitor, with one overload per piece type. Plain
 * criterion pieces (projection, condition, order, group) are passed straight to
 * BaseCriteriaTransformUtils. A BI piece comes back untouched when either the piece or the visitor
 * is null. Otherwise dimensions are rebuilt directly, while targets, conditions, gists and orders
 * are handed to a transformer visitor created for that call around the projection visitor. Callers
 * select an overload by the static type of the argument they pass.
 */
package com.solberix.api.bicriteria;

import com.solberix.api.bicriteria.bicondition.BICondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.bigist.BIGist;
import com.solberix.api.bicriteria.biorders.BIOrder;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.bicriteria.bitargets.BITargetVisitor;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.utils.BaseCriteriaTransformUtils;
import com.solberix.impl.bicriteria.bidimension.BIFieldDimension;
import com.solberix.impl.bicriteria.visitor.BIConditionTransformerVisitor;
import com.solberix.impl.bicriteria.visitor.BIGistTransformerVisitor;
import com.solberix.impl.bicriteria.visitor.BIOrderTransformerVisitor;
import com.solberix.impl.bicriteria.visitor.BITargetTransformerVisitor;

public class BICriteriaTransformUtils {
    /**
     * These four overloads add no checks of their own, so null handling is left to
     * BaseCriteriaTransformUtils.
     */
    public static Projection transform(Projection projection, ProjectionVisitor<Projection> projectionVisitor) {
        return BaseCriteriaTransformUtils.transform(projection, projectionVisitor);
    }

    public static Condition transform(Condition condition, ProjectionVisitor<Projection> projectionVisitor) {
        return BaseCriteriaTransformUtils.transform(condition, projectionVisitor);
    }

    public static Order transform(Order order, ProjectionVisitor<Projection> projectionVisitor) {
        return BaseCriteriaTransformUtils.transform(order, projectionVisitor);
    }

    public static Group transform(Group group, ProjectionVisitor<Projection> projectionVisitor) {
        return BaseCriteriaTransformUtils.transform(group, projectionVisitor);
    }

    /**
     * The result is a BIFieldDimension whatever the input's class; besides the visited projection,
     * only the name is copied from the input.
     */
    public static BIDimension transform(BIDimension biDimension, ProjectionVisitor<Projection> projectionVisitor) {
        if (projectionVisitor == null || biDimension == null) {
            return biDimension;
        }
        BIFieldDimension biFieldDimension = new BIFieldDimension(biDimension.getProjection().accept(projectionVisitor));
        biFieldDimension.setName(biDimension.getName());
        return biFieldDimension;
    }

    public static BITarget transform(BITarget biTarget, ProjectionVisitor<Projection> projectionVisitor) {
        if (projectionVisitor == null || biTarget == null) {
            return biTarget;
        }
        // A new transformer visitor is made per call, and the target's accept method chooses which
        // of its visit methods runs.
        BITargetVisitor<BITarget> visitor = new BITargetTransformerVisitor(projectionVisitor);
        return biTarget.accept(visitor);
    }


    public static BICondition transform(BICondition biCondition, ProjectionVisitor<Projection> projectionVisitor) {
        if (projectionVisitor == null || biCondition == null) {
            return biCondition;
        }
        // Same guard and per-call visitor pattern as the target overload, applied to conditions.
        BIConditionTransformerVisitor visitor = new BIConditionTransformerVisitor(projectionVisitor);
        return biCondition.accept(visitor);
    }

    /**
     * Gists use the same null guard and a per-call transformer visitor as the target and condition
     * overloads.
     */
    public static BIGist transform(BIGist biGist, ProjectionVisitor<Projection> projectionVisitor) {
        if (projectionVisitor == null || biGist == null) {
            return biGist;
        }
        BIGistTransformerVisitor visitor = new BIGistTransformerVisitor(projectionVisitor);
        return biGist.accept(visitor);
    }

    public static BIOrder transform(BIOrder biOrder, ProjectionVisitor<Projection> projectionVisitor) {
        if (projectionVisitor == null || biOrder == null) {
            return biOrder;
        }
        // Orders follow the same guard and per-call visitor pattern, so a null order or visitor
        // returns the argument as is.
        BIOrderTransformerVisitor visitor = new BIOrderTransformerVisitor(projectionVisitor);
        return biOrder.accept(visitor);
    }
}
