/*
 * Supplies, for each entity, a read lock, a version supplier and an executable of the sections to
 * read for a criteria.
 */
package com.solberix.spider.connect;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.spider.procedure.ReadLock;

import java.util.function.LongSupplier;

public interface SpiderConnector {
    ReadLock getReadLock(Entity entity);

    LongSupplier versionSupplier(Entity entity);

    Executable getExecutable(BaseCriteria baseCriteria);
}
