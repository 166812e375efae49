/*
 * Carries a query whose result is read as a stream of rows. Its builder sets only the projections,
 * the entity and the table name, and passes null for conditions, having conditions, orders,
 * groups, limit and custom group info. A query built that way therefore has no filter, sort,
 * grouping or limit.
 */
package com.solberix.spider.common.criteria;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.group.CustomGroupInfo;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.BaseCriteriaImpl;

import java.util.List;

/**
 * A query whose result is read as a stream of rows rather than as a whole.
 */
public class StreamCriteria extends BaseCriteriaImpl {

    private static final long serialVersionUID = 1L;

    public StreamCriteria(List<Projection> projections, List<Condition> conditions, List<Condition> havingConditions,
                          List<Order> orders, List<Group> groups, Limit limit, Entity entity,
                          CustomGroupInfo customGroupInfo, String tableName) {
        // Every part is handed to the base class unchanged.
        super(projections, conditions, havingConditions, orders, groups, limit, entity, customGroupInfo, tableName);
    }

    /**
     * Builds a stream query step by step.
     */
    public static class StreamCriteriaBuilder {

        /**
         * Fields that are never set stay null.
         */
        private List<Projection> projections;
        private Entity entity;
        private String tableName;

        public StreamCriteriaBuilder setEntity(Entity entity) {
            this.entity = entity;
            return this;
        }

        public StreamCriteriaBuilder setProjections(List<Projection> projections) {
            this.projections = projections;
            return this;
        }

        public StreamCriteriaBuilder setTableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public StreamCriteria build() {
            // The arguments follow the constructor's order, with null for each part the builder
            // does not set.
            return new StreamCriteria(projections, null, null, null, null, null, entity, null, tableName);
        }
    }
}
