package com.solberix.spider.procedure;

import com.solberix.spider.direct.struct.DSEntityFacade;
import com.solberix.spider.direct.struct.DSJoinEntity;

/**
 * A read lock on a relation: on its cached relation table and on the join's left (root) table,
 * taken in that order and released in reverse.
 */
public class RelationReadLock implements ReadLock {

    private final SingleReadLock relationLock;
    private final SingleReadLock rootLock;

    public RelationReadLock(DSJoinEntity entity) {
        String dbName = entity.getDB().getDBName();
        this.relationLock = new SingleReadLock(dbName, entity.getTableName());
        this.rootLock = new SingleReadLock(dbName, DSEntityFacade.getLeftTableName(entity));
    }

    @Override
    public void lock() {
        relationLock.lock();
        rootLock.lock();
    }

    @Override
    public void waitLockOrThrow() {
        relationLock.waitLockOrThrow();
        try {
            rootLock.waitLockOrThrow();
        } catch (RuntimeException e) {
            relationLock.unlock();
            throw e;
        }
    }

    @Override
    public void unlock() {
        rootLock.unlock();
        relationLock.unlock();
    }
}
