/*
 * Serves SourceEntity criteria the same way as SpiderDataModelConnector: a lock that does nothing,
 * a version that is always 0, and one section built from the entity's data model and fields. Each
 * executable request also logs a warning suggesting SpiderDataModelEntity.
 */
package com.solberix.spider.connect;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.spider.model.DataModelColumnRandomReadable;
import com.solberix.spider.procedure.ReadLock;
import com.fr.log.FineLoggerFactory;

import java.util.Collections;
import java.util.function.LongSupplier;

class SpiderSourceConnector extends PredicatedSpiderConnector {
    @Override
    public boolean test(Entity entity) {
        return entity instanceof SourceEntity;
    }

    @Override
    public ReadLock getReadLock(Entity entity) {
        // No locking is done; lock, wait and unlock all return at once.
        return new ReadLock() {
            @Override
            public void lock() {

            }

            @Override
            public void waitLockOrThrow() {

            }

            @Override
            public void unlock() {

            }
        };
    }

    @Override
    public LongSupplier versionSupplier(Entity entity) {
        // A constant version means callers never see this source as changed.
        return () -> 0L;
    }

    @Override
    public Executable getExecutable(BaseCriteria baseCriteria) {
        // When DefaultPickSpiderConnector picks this connector, test has already accepted the
        // entity, so the cast holds.
        SourceEntity entity = (SourceEntity) baseCriteria.getEntity();
        FineLoggerFactory
                .getLogger()
                .warn("it's strongly recommended to use SpiderDataModelEntity instead of SourceEntity: {} !!!",
                        entity.getClass().getSimpleName());
        return new SectionsExecutable(Collections
                .singletonList(new DataModelColumnRandomReadable(
                        entity.getDataModel(), entity.getFields())));
    }
}
