/*
 * Applies a projection visitor to a single projection, condition, order or group and returns the
 * transformed value. If either the visitor or the value is null, the value is returned unchanged.
 * Conditions, orders and groups are wrapped in their transformer visitor, which receives the
 * projection visitor.
 */
package com.solberix.api.criterion.utils;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.group.GroupVisitor;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.order.OrderVisitor;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.visitor.ConditionTransformerVisitor;
import com.solberix.api.criterion.visitor.GroupTransformerVisitor;
import com.solberix.api.criterion.visitor.OrderTransformerVisitor;

public class BaseCriteriaTransformUtils {
	public static Projection transform(Projection projection, ProjectionVisitor<Projection> projectionVisitor) {
		if (projectionVisitor == null || projection == null) {
			return projection;
		}
		// When the visitor also implements ExtendProjectionVisitor, the cast picks the accept
		// overload that takes the extended visitor.
		return projectionVisitor instanceof ExtendProjectionVisitor
				? projection.accept((ExtendProjectionVisitor<Projection>) projectionVisitor)
				: projection.accept(projectionVisitor);
	}

	public static Condition transform(Condition condition, ProjectionVisitor<Projection> projectionVisitor) {
		if (projectionVisitor == null || condition == null) {
			return condition;
		}
		ConditionVisitor<Condition> visitor = new ConditionTransformerVisitor(projectionVisitor);
		return condition.accept(visitor);
	}

	public static Order transform(Order order, ProjectionVisitor<Projection> projectionVisitor) {
		if (projectionVisitor == null || order == null) {
			return order;
		}
		OrderVisitor<Order> visitor = new OrderTransformerVisitor(projectionVisitor);
		return order.accept(visitor);
	}

	public static Group transform(Group group, ProjectionVisitor<Projection> projectionVisitor) {
		if (projectionVisitor == null || group == null) {
			return group;
		}
		GroupVisitor<Group> visitor = new GroupTransformerVisitor(projectionVisitor);
		return group.accept(visitor);
	}

}
