/*
 * Serves SpiderEntity tables with a SingleReadLock on the entity, a version read from the table
 * info's modify time on each call, and the read table's computed section list for the criteria.
 */
package com.solberix.spider.connect;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.direct.struct.DSEntityFacade;
import com.solberix.spider.procedure.ReadLock;
import com.solberix.spider.procedure.SingleReadLock;

import java.util.function.LongSupplier;

class SpiderTableConnector extends PredicatedSpiderConnector {
    @Override
    public boolean test(Entity entity) {
        return entity instanceof SpiderEntity;
    }

    @Override
    public ReadLock getReadLock(Entity entity) {
        return new SingleReadLock(((SpiderEntity) entity));
    }

    @Override
    public LongSupplier versionSupplier(Entity entity) {
        return () -> DSEntityFacade.getTableInfo(((SpiderEntity) entity)).getModifyTime();
    }

    @Override
    public Executable getExecutable(BaseCriteria baseCriteria) {
        // The sections come from the entity's read table, computed with the full criteria passed
        // in.
        return new SectionsExecutable(DSEntityFacade.getReadTable(((SpiderEntity) baseCriteria.getEntity()))
                .getComputedSectionList(baseCriteria));
    }
}
