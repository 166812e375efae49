/*
 * Stores SchedulerInstanceInfoEntity rows, running each operation in its own session and
 * transaction through doWork. doWork commits on success, and on failure rolls back and rethrows
 * the error wrapped in a RuntimeException. addOrUpdate picks persist or merge by first looking up
 * the id.
 */
package com.fr.scheduler.instance.storage;

import com.fr.config.BaseDBEnv;
import com.fr.scheduler.instance.entity.SchedulerInstanceInfoEntity;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.query.QueryFactory;

import java.util.List;

public class SchedulerInstanceInfoEntityStorage {

    public static SchedulerInstanceInfoEntityStorage getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public List<SchedulerInstanceInfoEntity> getAll() {
        // An empty query built by QueryFactory.create selects every row.
        return doWork(session -> session.createQuerySelect(SchedulerInstanceInfoEntity.class, QueryFactory.create()).listPS());
    }

    public SchedulerInstanceInfoEntity delete(final String id) {
        // The lookup and the delete run in two separate transactions. The returned entity is the
        // one read in the first.
        final SchedulerInstanceInfoEntity entity = getById(id);
        doWork(session -> {
            session.delete(entity);
            return id;
        });
        return entity;
    }

    public void addOrUpdate(final SchedulerInstanceInfoEntity entity) {
        doWork(session -> {
            // A new id is persisted. An id that already has a row is merged, so repeated events
            // from one thread update a single row.
            if (session.findOneById(SchedulerInstanceInfoEntity.class, entity.getId()) == null) {
                session.persist(entity);
            } else {
                session.merge(entity);
            }
            return null;
        });
    }

    private SchedulerInstanceInfoEntity getById(final String id) {
        return doWork(session -> session.findOneById(SchedulerInstanceInfoEntity.class, id));
    }

    /**
     * Opens a session, begins a transaction, runs the work, and commits. Any exception triggers a
     * rollback and is rethrown as a RuntimeException. If openSession itself fails, session stays
     * null, so no rollback or close is attempted.
     */
    private <T> T doWork(Work<T> work) {
        DBSession session = null;
        try {
            session = BaseDBEnv.getDBContext().openSession();
            session.beginTransaction();
            T ret = work.work(session);
            session.commitTransaction();
            return ret;
        } catch (Exception e) {
            if (session != null) {
                session.rollbackTransaction();
            }
            throw new RuntimeException(e);
        } finally {
            if (session != null) {
                session.closeSession();
            }
        }
    }

    /**
     * Lets the lambdas passed to doWork throw checked exceptions, which doWork then wraps.
     */
    private interface Work<T> {
        T work(final DBSession session) throws Exception;
    }

    private static final class InstanceHolder {
        static final SchedulerInstanceInfoEntityStorage INSTANCE = new SchedulerInstanceInfoEntityStorage();
    }
}
