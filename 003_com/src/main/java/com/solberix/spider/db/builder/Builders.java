package com.solberix.spider.db.builder;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.spider.common.criteria.StreamCriteria;

/**
 * Entry points of the query builders.
 */
public class Builders {

    /**
     * A stream query with every part of the given criteria.
     */
    public static StreamQueryBuilder streamQuery(BaseCriteria criteria) {
        return new StreamQueryBuilder(criteria);
    }

    /**
     * Builds a stream query from criteria.
     */
    public static class StreamQueryBuilder {

        private final BaseCriteria criteria;

        private StreamQueryBuilder(BaseCriteria criteria) {
            this.criteria = criteria;
        }

        public StreamCriteria build() {
            return new StreamCriteria(criteria.getProjections(), criteria.getConditions(), criteria.getHavingConditions(),
                    criteria.getOrders(), criteria.getGroups(), criteria.getLimit(), criteria.getEntity(),
                    criteria.getCustomGroupInfo(), criteria.getTableName());
        }
    }
}
