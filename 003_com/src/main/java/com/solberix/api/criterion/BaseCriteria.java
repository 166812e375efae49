package com.solberix.api.criterion;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.group.CustomGroupInfo;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;

import java.util.List;

/**
 * A complete query: what to select from which entity, with filters, grouping, having filters,
 * ordering and a limit. Built by {@link BaseCriteriaBuilder}. A query is itself an entity (a
 * sub-query) whose fields are its projections.
 */
public interface BaseCriteria extends Entity {

    List<Projection> getProjections();

    List<Condition> getConditions();

    List<Condition> getHavingConditions();

    List<Order> getOrders();

    List<Group> getGroups();

    Limit getLimit();

    Entity getEntity();

    CustomGroupInfo getCustomGroupInfo();

    @Override
    String getTableName();
}
