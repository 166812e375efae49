/*
 * Null-tolerant entry points that hand orders, projections, groups, conditions and window
 * functions to the matching shuttle visitor. Each list method returns any input that
 * CollectionUtils.isEmpty reports as empty as the same reference. Otherwise it builds a new list
 * with each element mapped through the single-item method. Single-item methods return null for
 * null input, so null elements survive as nulls in rebuilt lists.
 */
package com.solberix.selector.optimize.shuttle;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.stream.Collectors;

public class ShuttleHelper {

    public static List<Order> shuttleOrders(List<Order> orders, OrderShuttle shuttle) {
        if (CollectionUtils.isEmpty(orders)) {
            // The same list object is returned, not a copy, so callers must not assume they get a
            // fresh list.
            return orders;
        }
        // Element order is preserved, and one result is produced per input element.
        return orders.stream().map(order -> shuttleOrder(order, shuttle)).collect(Collectors.toList());
    }

    public static Order shuttleOrder(Order order, OrderShuttle shuttle) {
        if (order == null) {
            return null;
        }
        return order.accept(shuttle);
    }

    public static List<Projection> shuttleProjections(List<Projection> projections, ProjectionShuttle shuttle) {
        if (CollectionUtils.isEmpty(projections)) {
            return projections;
        }
        return projections.stream().map(projection -> shuttleProjection(projection, shuttle)).collect(Collectors.toList());
    }

    public static List<Group> shuttleGroups(List<Group> groups, GroupShuttle shuttle) {
        if (CollectionUtils.isEmpty(groups)) {
            return groups;
        }
        return groups.stream().map(group -> shuttleGroup(group, shuttle)).collect(Collectors.toList());
    }

    public static List<Condition> shuttleConditions(List<Condition> conditions, ConditionShuttle shuttle) {
        if (CollectionUtils.isEmpty(conditions)) {
            return conditions;
        }
        return conditions.stream().map(condition -> shuttleCondition(condition, shuttle)).collect(Collectors.toList());
    }

    public static Projection shuttleProjection(Projection projection, ProjectionShuttle shuttle) {
        if (projection == null) {
            return null;
        }
        // The projection calls back the ProjectionShuttle visit that matches its own type.
        return projection.accept(shuttle);
    }

    public static Group shuttleGroup(Group group, GroupShuttle shuttle) {
        if (group == null) {
            return null;
        }
        return group.accept(shuttle);
    }

    public static WindowFunction shuttleWindowFunction(WindowFunction windowFunction, WindowFunctionShuttle shuttle) {
        if (windowFunction == null) {
            return null;
        }
        return windowFunction.accept(shuttle);
    }

    public static Condition shuttleCondition(Condition condition, ConditionShuttle shuttle) {
        if (condition == null) {
            return null;
        }
        return condition.accept(shuttle);
    }

    /**
     * Only a null alias falls back to getName; any other alias, including an empty one, is
     * returned.
     */
    public static String getAlias(Projection projection) {
        String alias = projection.getAlias();
        if (alias == null) {
            return projection.getName();
        } else {
            return alias;
        }
    }
}
