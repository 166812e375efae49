/*
 * Gathers the parts of a criteria query and builds a BaseCriteriaImpl from them. The parts are
 * projections, where and having conditions, orders, groups, limit, entity, custom group info and
 * table name. A builder can start empty or from an existing criteria, whose lists it copies. List
 * setters replace a whole list with a copy or with null, add methods append one item and create
 * the list on first use, and every setter and add method returns this for chaining. build fills in
 * projections from the entity's fields when no projection list exists.
 */
package com.solberix.api.criterion;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.CustomGroupInfo;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.BaseCriteriaImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BaseCriteriaBuilder implements Serializable, Immutable {
    /**
     * Each list field stays null until it is set or added to. Null and empty are different states
     * here, and build treats them differently for projections.
     */
    private List<Projection> projections;
    private List<Condition> conditions;
    private List<Condition> havingConditions;
    private List<Order> orders;
    private List<Group> groups;
    private Limit limit;
    private Entity entity;
    private CustomGroupInfo customGroupInfo;
    private String tableName;
    public BaseCriteriaBuilder() {
    }

    /**
     * Each non-null list is copied into a new ArrayList, so later add calls on this builder leave
     * the source criteria's lists untouched; the elements themselves are shared, and null lists
     * stay null. Limit, table name, entity and custom group info are taken by reference.
     */
    public BaseCriteriaBuilder(BaseCriteria criteria) {
        List<Projection> projections = criteria.getProjections();
        if (projections != null) {
            this.projections = new ArrayList<>();
            this.projections.addAll(projections);
        }

        List<Condition> conditions = criteria.getConditions();
        if (conditions != null) {
            this.conditions = new ArrayList<>();
            this.conditions.addAll(conditions);
        }

        List<Condition> havingCondition = criteria.getHavingConditions();
        if (havingCondition != null) {
            this.havingConditions = new ArrayList<>();
            this.havingConditions.addAll(havingCondition);
        }

        this.limit = criteria.getLimit();
        List<Order> orders = criteria.getOrders();
        if (orders != null) {
            this.orders = new ArrayList<>();
            this.orders.addAll(orders);
        }

        List<Group> groups = criteria.getGroups();
        if (groups != null) {
            this.groups = new ArrayList<>();
            this.groups.addAll(groups);
        }
        this.tableName = criteria.getTableName();
        this.entity = criteria.getEntity();
        this.customGroupInfo = criteria.getCustomGroupInfo();
    }

    public List<Condition> getConditions() {
        // Returns the live list, not a copy, so changing it changes what build will use. The other
        // list getters behave the same way.
        return conditions;
    }

    public BaseCriteriaBuilder setConditions(List<Condition> conditionList) {
        // The argument is copied, so later changes to the caller's list do not reach the builder,
        // and passing null clears the section. setHavingConditions, setOrders, setGroups and
        // setProjections follow the same copy-or-null rule.
        if (Objects.nonNull(conditionList)) {
            this.conditions = new ArrayList<>(conditionList);
        } else {
            this.conditions = null;
        }
        return this;
    }

    public BaseCriteriaBuilder setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public List<Condition> getHavingConditions() {
        return havingConditions;
    }

    public BaseCriteriaBuilder setHavingConditions(List<Condition> havingConditionList) {
        if (Objects.nonNull(havingConditionList)) {
            this.havingConditions = new ArrayList<>(havingConditionList);
        } else {
            this.havingConditions = null;
        }
        return this;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public BaseCriteriaBuilder setOrders(List<Order> orderList) {
        if (Objects.nonNull(orderList)) {
            this.orders = new ArrayList<>(orderList);
        } else {
            this.orders = null;
        }
        return this;
    }

    public Limit getLimit() {
        return limit;
    }

    public BaseCriteriaBuilder setLimit(Limit limit) {
        // Stored as given, without copying. setEntity and setCustomGroupInfo do the same.
        this.limit = limit;
        return this;
    }

    public Entity getEntity() {
        return entity;
    }

    public BaseCriteriaBuilder setEntity(Entity entity) {
        this.entity = entity;
        return this;
    }

    public CustomGroupInfo getCustomGroupInfo() {
        return customGroupInfo;
    }

    public BaseCriteriaBuilder setCustomGroupInfo(CustomGroupInfo customGroupInfo) {
        this.customGroupInfo = customGroupInfo;
        return this;
    }

    public BaseCriteriaBuilder addProjection(Projection projection) {
        // The list is created even when the argument is null, so addProjection(null) turns a null
        // section into an empty one. For projections this also stops build from filling them from
        // the entity.
        if (projections == null) {
            projections = new ArrayList<>();
        }
        if (projection != null) {
            projections.add(projection);
        }
        return this;
    }

    public BaseCriteriaBuilder addCondition(Condition condition) {
        if (conditions == null) {
            conditions = new ArrayList<>();
        }
        // A null condition is skipped, but the list has already been created above. addOrder and
        // addGroup handle null the same way.
        if (condition != null) {
            conditions.add(condition);
        }
        return this;
    }

    public BaseCriteriaBuilder addHavingCondition(Condition havingCondition) {
        // The list is created on first use here as well.
        if (havingConditions == null) {
            havingConditions = new ArrayList<>();
        }
        havingConditions.add(havingCondition);
        return this;
    }

    public BaseCriteriaBuilder addOrder(Order order) {
        if (orders == null) {
            orders = new ArrayList<>();
        }
        if (order != null) {
            orders.add(order);
        }
        return this;
    }

    public BaseCriteriaBuilder addGroup(Group group) {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        if (group != null) {
            groups.add(group);
        }
        return this;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public BaseCriteriaBuilder setGroups(List<Group> groupList) {
        if (Objects.nonNull(groupList)) {
            this.groups = new ArrayList<>(groupList);
        } else {
            this.groups = null;
        }
        return this;
    }

    public List<Projection> getProjections() {
        return projections;
    }

    public BaseCriteriaBuilder setProjections(List<Projection> projectionList) {
        if (Objects.nonNull(projectionList)) {
            this.projections = new ArrayList<>(projectionList);
        } else {
            this.projections = null;
        }
        return this;
    }

    public BaseCriteria build() {
        // This must run before construction because it may assign projections. The filled list
        // stays in the builder, so a later build reuses it instead of reading the entity again.
        handleProjectionsNull();
        // The builder's list fields are handed over as they are, nulls included.
        return new BaseCriteriaImpl(projections, conditions, havingConditions, orders, groups, limit, entity, customGroupInfo, tableName);
    }

    private void handleProjectionsNull() {
        // Only a null projection list triggers the fallback; an empty list, or a missing entity,
        // leaves projections as they are. Example: an entity whose fields are id (Int) and name
        // (String) yields two field projections, id then name, in the entity's field order.
        if (projections == null && entity != null) {
            projections = new ArrayList<>();
            List<Field> fields = entity.getFields();
            // A null field list still leaves an empty, non-null projection list, which a later
            // build will not refill.
            if (fields != null) {
                for (Field field : fields) {
                    projections.add(BaseProjections.field(field.getName(), field.getType()));
                }
            }
        }
    }
}
