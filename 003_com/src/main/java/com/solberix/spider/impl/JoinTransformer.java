/*
 * Rewrites a criteria according to its entity type: join entities and multiple-table entities each
 * go to their own helper, and any other entity is passed through unchanged.
 */
package com.solberix.spider.impl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;

import java.util.function.Function;

/**
 * join转换实现
 */
public class JoinTransformer implements Function<BaseCriteria, BaseCriteria> {
    @Override
    public BaseCriteria apply(BaseCriteria baseCriteria) {
        if (baseCriteria.getEntity() instanceof JoinEntity) {
            return JoinEntityHelper.transformJoinCriteria(baseCriteria);
        } else if (baseCriteria.getEntity() instanceof MultipleEntityImpl) {
            return MultipleEntityHelper.transformJoinCriteria(baseCriteria);
        } else {
            // Entities of any other type need no join rewrite, so the same criteria object is
            // returned.
            return baseCriteria;
        }
    }
}
