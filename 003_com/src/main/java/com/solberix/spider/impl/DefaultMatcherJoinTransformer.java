/*
 * Rewrites criteria whose entity is a join into its join-cache form, using the factory's default
 * matcher and not keeping join names; any other criteria is returned as is.
 */
package com.solberix.spider.impl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.spider.compute.join.relation.matcher.RelationMatcherFactory;

public class DefaultMatcherJoinTransformer extends JoinTransformer {

    @Override
    public BaseCriteria apply(BaseCriteria criteria) {
        if (criteria.getEntity() instanceof JoinEntity) {
            return JoinEntityHelper.transformJoinCriteria(criteria, RelationMatcherFactory.matcher(), false);
        }
        return criteria;
    }

}
