/*
 * Serves SpiderDataModelEntity criteria straight from the entity's data model. The read lock does
 * nothing and the version is always 0, so callers see no locking and no version change. The
 * executable is a single section built from the data model and the entity's fields.
 */
package com.solberix.spider.connect;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.spider.api.SpiderDataModelEntity;
import com.solberix.spider.model.DataModelColumnRandomReadable;
import com.solberix.spider.procedure.ReadLock;

import java.util.Collections;
import java.util.function.LongSupplier;

class SpiderDataModelConnector extends PredicatedSpiderConnector {
    @Override
    public boolean test(Entity entity) {
        return entity instanceof SpiderDataModelEntity;
    }

    @Override
    public ReadLock getReadLock(Entity entity) {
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
        return () -> 0L;
    }

    @Override
    public Executable getExecutable(BaseCriteria baseCriteria) {
        // When DefaultPickSpiderConnector picks this connector, test has already accepted the
        // entity, so the cast holds.
        SpiderDataModelEntity entity = (SpiderDataModelEntity) baseCriteria.getEntity();

        return new SectionsExecutable(Collections
                .singletonList(new DataModelColumnRandomReadable(
                        entity.getDataModel(), entity.getFields())));
    }
}
