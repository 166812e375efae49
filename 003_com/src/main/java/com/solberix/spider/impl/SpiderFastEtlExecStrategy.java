/*
 * Accepts criteria for the fast path when the entity is a SpiderEntity, SpiderLimitEntity or
 * SourceEntity. A join qualifies only when every joined entity is one of those three types.
 */
package com.solberix.spider.impl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.api.SpiderLimitEntity;

import java.util.function.Predicate;

public class SpiderFastEtlExecStrategy implements Predicate<BaseCriteria> {
    @Override
    public boolean test(BaseCriteria baseCriteria) {
        if (baseCriteria.getEntity() instanceof JoinEntity) {
            // allMatch is true for an empty entity list, so a join with no entities passes.
            return ((JoinEntity) baseCriteria.getEntity()).getEntities().stream().allMatch(this::isSpiderSupportEntity);
        }
        return isSpiderSupportEntity(baseCriteria.getEntity());
    }

    private boolean isSpiderSupportEntity(Entity entity) {
        // A null entity fails every instanceof check and is rejected.
        return entity instanceof SpiderEntity || entity instanceof SpiderLimitEntity || entity instanceof SourceEntity;
    }
}
