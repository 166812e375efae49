/*
 * Decides whether the Spider engine can run a criteria by checking the kind of entity it reads
 * from, unwrapping nested criteria down to their innermost entity.
 */
package com.solberix.spider.impl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.spider.api.SpiderDataModelEntity;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.api.SpiderLimitEntity;

import java.util.List;
import java.util.function.Predicate;

/**
 * Spider引擎支持
 */
public class SpiderDefaultExecStrategy implements Predicate<BaseCriteria> {
    @Override
    public boolean test(BaseCriteria baseCriteria) {
        // A join qualifies only if every entity is supported and all entities share one runtime
        // class. A join of a SpiderEntity and a SourceEntity fails, and an empty entity list also
        // fails because its distinct class count is zero.
        if (baseCriteria.getEntity() instanceof JoinEntity) {
            List<Entity> entities = ((JoinEntity) baseCriteria.getEntity()).getEntities();
            return entities.stream().allMatch(this::isSpiderSupportEntity)
                    && entities.stream().map(Object::getClass).distinct().count() == 1;
        }
        return isSpiderSupportEntity(baseCriteria.getEntity());
    }

    private boolean isSpiderSupportEntity(Entity entity) {
        if (entity instanceof BaseCriteria) {
            return isSpiderSupportEntity(((BaseCriteria) entity).getEntity());
        }
        return entity instanceof SpiderEntity || entity instanceof SpiderLimitEntity || entity instanceof SpiderDataModelEntity || entity instanceof SourceEntity;
    }
}
