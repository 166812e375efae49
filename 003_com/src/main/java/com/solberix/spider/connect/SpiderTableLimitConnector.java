/*
 * Serves SpiderLimitEntity by handing lock, version and sections to SpiderTableConnector for the
 * wrapped SpiderEntity. Sections are fetched with a copy of the criteria whose entity is replaced
 * by the inner one. SourceLimitSelector then trims them to the wrapper's limit.
 */
package com.solberix.spider.connect;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.api.SpiderLimitEntity;
import com.solberix.spider.procedure.ReadLock;

import java.util.function.LongSupplier;

class SpiderTableLimitConnector extends SpiderTableConnector {
    @Override
    public boolean test(Entity entity) {
        return entity instanceof SpiderLimitEntity;
    }

    @Override
    public ReadLock getReadLock(Entity entity) {
        return super.getReadLock(innerEntity(entity));
    }

    @Override
    public LongSupplier versionSupplier(Entity entity) {
        return super.versionSupplier(innerEntity(entity));
    }

    private SpiderEntity innerEntity(Entity entity) {
        return ((SpiderLimitEntity) entity).getEntity();
    }

    @Override
    public Executable getExecutable(BaseCriteria baseCriteria) {
        // The parent casts the criteria's entity to SpiderEntity, so the inner entity must be
        // swapped in before the call.
        Executable executable = super.getExecutable(new BaseCriteriaBuilder(baseCriteria)
                .setEntity(innerEntity(baseCriteria.getEntity()))
                .build());
        return new SourceLimitSelector().apply(executable, ((SpiderLimitEntity) baseCriteria.getEntity()).getLimit());
    }
}
