/*
 * Serves join entities whose left child is not a SpiderLimitEntity, reading one section per join
 * section supplier. Locking uses a RelationReadLock on the join. The version is the left child
 * table's modify time, read anew on every call. Before the sections are built, a relation-query
 * detail is recorded as a metric.
 */
package com.solberix.spider.connect;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.spider.api.SpiderLimitEntity;
import com.solberix.spider.api.task.TaskFutureManager;
import com.solberix.spider.direct.struct.DSEntity;
import com.solberix.spider.direct.struct.DSEntityFacade;
import com.solberix.spider.direct.struct.DSJoinEntity;
import com.solberix.spider.procedure.ReadLock;
import com.solberix.spider.procedure.RelationReadLock;
import com.solberix.spider.utils.RelationQueryCreator;

import java.util.function.LongSupplier;
import java.util.stream.Collectors;

class SpiderJoinConnector extends PredicatedSpiderConnector {
    @Override
    public boolean test(Entity entity) {
        return entity instanceof DSJoinEntity &&
                !(getRoot(entity) instanceof SpiderLimitEntity);
    }

    @Override
    public ReadLock getReadLock(Entity entity) {
        return new RelationReadLock(((DSJoinEntity) entity));
    }

    @Override
    public LongSupplier versionSupplier(Entity entity) {
        return () -> DSEntityFacade.getTableInfo(getRoot(entity)).getModifyTime();
    }

    /**
     * The left child serves as the root both for the limit check in test and for the version.
     */
    protected DSEntity getRoot(Entity entity) {
        return DSEntityFacade.getLeftChildEntity(((DSJoinEntity) entity));
    }

    @Override
    public Executable getExecutable(BaseCriteria baseCriteria) {
        DSJoinEntity dsJoinEntity = ((DSJoinEntity) baseCriteria.getEntity());
        TaskFutureManager.INSTANCE.recordMetricValue(td -> {
            // Any exception while building the detail is swallowed, so recording the metric never
            // stops the query.
            try {
                td.recordRelationQueryDetail(RelationQueryCreator.createWithJoinCache(dsJoinEntity));
            } catch (Exception e) {
                // ignore...
            }
        });
        // Each supplier is asked for a readable of the join entity, and supplier order is kept.
        return new SectionsExecutable(DSEntityFacade.getJoinSectionSuppliers(dsJoinEntity).stream()
                .map(sectionSupplier -> sectionSupplier.getColumnRandomReadable(baseCriteria.getEntity()))
                .collect(Collectors.toList()));
    }
}
