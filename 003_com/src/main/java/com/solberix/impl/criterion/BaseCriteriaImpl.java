/*
 * Holds every part of one query as final fields set once in the constructor: projections, plain
 * and having conditions, orders, groups, limit, entity, custom grouping and table name. Apart from
 * the getters, the class derives three values that let the criteria act as a sub-query: an alias
 * taken from the table name, a field list built from the projections, and a driver type read from
 * the entity. Equality, hashing and the JSON-like toString all cover the same nine fields, so
 * criteria built from equal parts are interchangeable as map keys.
 */
package com.solberix.impl.criterion;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.group.CustomGroupInfo;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.base.driver.DefaultDriverTypes;
import com.solberix.base.driver.DriverType;
import com.solberix.impl.criterion.field.SimpleField;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The value object built by BaseCriteriaBuilder. Null lists stay null ("not set").
 */
public class BaseCriteriaImpl implements BaseCriteria {

    /**
     * A fixed serial version keeps a serialized criteria readable for as long as the field layout
     * stays the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * final fixes only the list reference; the lists themselves are the caller's objects, so their
     * contents can still change from outside.
     */
    private final List<Projection> projections;
    private final List<Condition> conditions;
    private final List<Condition> havingConditions;
    private final List<Order> orders;
    private final List<Group> groups;
    private final Limit limit;
    private final Entity entity;
    private final CustomGroupInfo customGroupInfo;
    private final String tableName;

    /**
     * Arguments are stored as given, with no copy and no null check, so null stays distinct from
     * an empty list.
     */
    public BaseCriteriaImpl(List<Projection> projections, List<Condition> conditions, List<Condition> havingConditions,
                            List<Order> orders, List<Group> groups, Limit limit, Entity entity,
                            CustomGroupInfo customGroupInfo, String tableName) {
        this.projections = projections;
        this.conditions = conditions;
        this.havingConditions = havingConditions;
        this.orders = orders;
        this.groups = groups;
        this.limit = limit;
        this.entity = entity;
        this.customGroupInfo = customGroupInfo;
        this.tableName = tableName;
    }

    @Override
    public List<Projection> getProjections() {
        return projections;
    }

    @Override
    public List<Condition> getConditions() {
        return conditions;
    }

    @Override
    public List<Condition> getHavingConditions() {
        return havingConditions;
    }

    @Override
    public List<Order> getOrders() {
        return orders;
    }

    @Override
    public List<Group> getGroups() {
        return groups;
    }

    @Override
    public Limit getLimit() {
        return limit;
    }

    @Override
    public Entity getEntity() {
        return entity;
    }

    @Override
    public CustomGroupInfo getCustomGroupInfo() {
        return customGroupInfo;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    /**
     * As a sub-query, the alias is the table name given to the criteria.
     */
    @Override
    public String getAlias() {
        // The alias and getTableName return the same field, so renaming the table also renames the
        // sub-query alias.
        return tableName;
    }

    /**
     * One field per projection, named by the projection's name and typed by its type.
     */
    @Override
    public List<Field> getFields() {
        // A new list is built on each call, so callers may change it freely; with null projections
        // the result is an empty list.
        List<Field> fields = new ArrayList<>();
        if (projections != null) {
            for (Projection projection : projections) {
                // Order follows the projections; for example, projections a of type INT and b of
                // type STRING give fields a then b with those types.
                fields.add(new SimpleField(projection.getName(), projection.getType()));
            }
        }
        return fields;
    }

    /**
     * A sub-query runs on the driver of the entity it reads.
     */
    @Override
    public DriverType getEntityType() {
        // With no entity the sub-query falls back to the ANALYSIS driver type instead of failing
        // with a null dereference.
        return entity == null ? DefaultDriverTypes.ANALYSIS : entity.getEntityType();
    }

    @Override
    public boolean equals(Object o) {
        // The identity shortcut skips nine field comparisons when an object is compared with
        // itself.
        if (this == o) {
            return true;
        }
        if (!(o instanceof BaseCriteriaImpl)) {
            return false;
        }
        BaseCriteriaImpl that = (BaseCriteriaImpl) o;
        return AssistUtils.equals(projections, that.projections)
                && AssistUtils.equals(conditions, that.conditions)
                && AssistUtils.equals(havingConditions, that.havingConditions)
                && AssistUtils.equals(orders, that.orders)
                && AssistUtils.equals(groups, that.groups)
                && AssistUtils.equals(limit, that.limit)
                && AssistUtils.equals(entity, that.entity)
                && AssistUtils.equals(customGroupInfo, that.customGroupInfo)
                && AssistUtils.equals(tableName, that.tableName);
    }

    @Override
    public int hashCode() {
        // The hash uses the same nine fields as equals, so equal criteria always hash alike.
        return AssistUtils.hashCode(projections, conditions, havingConditions, orders, groups, limit, entity, customGroupInfo, tableName);
    }

    @Override
    public String toString() {
        // Only the table name is wrapped in quotes; the other values print through their own
        // toString, so the text is valid JSON only if they produce JSON themselves.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"projections\":").append(projections);
        sb.append(",\"conditions\":").append(conditions);
        sb.append(",\"havingConditions\":").append(havingConditions);
        sb.append(",\"orders\":").append(orders);
        sb.append(",\"groups\":").append(groups);
        sb.append(",\"limit\":").append(limit);
        sb.append(",\"entity\":").append(entity);
        sb.append(",\"customGroupInfo\":").append(customGroupInfo);
        // A null table name prints as "null" inside quotes, because StringBuilder appends a null
        // String as the four letters null.
        sb.append(",\"tableName\":\"").append(tableName).append('"');
        sb.append('}');
        return sb.toString();
    }
}
