/*
 * Rewrites join queries for full matching: when the criteria's entity is a JoinEntity, it is
 * passed to JoinEntityHelper with MatcherType.FULL and true, and any other criteria are returned
 * unchanged.
 */
package com.solberix.spider.impl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.spider.compute.join.relation.matcher.MatcherType;

import java.util.function.Function;

public class SparkJoinTransformer implements Function<BaseCriteria, BaseCriteria> {
    @Override
    public BaseCriteria apply(BaseCriteria criteria) {
        if (criteria.getEntity() instanceof JoinEntity) {
            return JoinEntityHelper.transformJoinCriteria(criteria, MatcherType.FULL, true);
        }
        return criteria;
    }
}
